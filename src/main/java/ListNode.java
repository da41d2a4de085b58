/**
 * Link whose owner is the object it stands for in a NodeList.
 */
public class ListNode {

    public Object owner;
    public ListNode prev;
    public ListNode next;

    public ListNode(Object owner) {
        this.owner = owner;
    }
}
