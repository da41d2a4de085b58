/**
 * Mutable pair of ints for pixel and fixed-point coordinates.
 */
public class Point {

    public int x;
    public int y;
}
