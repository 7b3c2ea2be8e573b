package other;

import java.awt.geom.Line2D;
import java.awt.geom.Point2D;

public class LineSegmentIntersection {

	/**
	 * Do the two segments cross?
	 * @param result gets the crossing point
	 * @return true when the segments cross, ends included; false for parallel ones
	 */
	public static boolean getLineLineIntersection(Line2D.Double a, Line2D.Double b, Point2D.Double result) {
		double dxA = a.x2 - a.x1;
		double dyA = a.y2 - a.y1;
		double dxB = b.x2 - b.x1;
		double dyB = b.y2 - b.y1;
		double denominator = dxA * dyB - dyA * dxB;
		if (denominator == 0) {
			return false;
		}
		// positions of the crossing along a and along b, 0..1 inside the segments
		double s = ((b.x1 - a.x1) * dyB - (b.y1 - a.y1) * dxB) / denominator;
		double t = ((b.x1 - a.x1) * dyA - (b.y1 - a.y1) * dxA) / denominator;
		if (s < 0 || s > 1 || t < 0 || t > 1) {
			return false;
		}
		result.setLocation(a.x1 + s * dxA, a.y1 + s * dyA);
		return true;
	}
}
