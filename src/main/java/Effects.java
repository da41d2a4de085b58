/**
 * Counts the effects running under each tag.
 */
public class Effects {

    public int[] running = new int[1];

    public void begin(int tag) {
        running[tag]++;
    }

    public void end(int tag) {
        running[tag]--;
    }
}
