public class Camera {

    public Point position = new Point();  // fixed point
}
