/**
 * A list threaded through the ListNodes that its owners hold.
 */
public class NodeList {

    public ListNode head;
    public ListNode tail;
    public int size;

    public void add(ListNode node) {
        node.prev = tail;
        node.next = null;
        if (tail == null) {
            head = node;
        } else {
            tail.next = node;
        }
        tail = node;
        size++;
    }

    public void clear() {
        head = tail = null;
        size = 0;
    }
}
