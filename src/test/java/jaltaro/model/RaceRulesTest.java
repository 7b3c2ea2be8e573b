/*
 * Each test starts from the mini track read through TrackReadWrite.chooseVersion, with its images
 * loaded and one player's car placed on starting position 0. The tests then drive that car, or
 * probe the track, the segment-crossing helper, track pieces and screen helpers, and check the
 * outcome in the fields the engine updates. Race progress lives in the car (nextCheckPoint) and
 * its player (laps, raceFinishtime), so the order of crossings matters. Coordinates in the tests
 * are track pixels and are multiplied by F wherever the engine takes a position.
 */
package jaltaro.model;

import static org.junit.Assert.*;

import java.awt.Point;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;

import other.LineSegmentIntersection;

import jaltaro.client.ResourceImageLoader;
import jaltaro.engine.Engine;
import jaltaro.ui.ResultsScreen;
import jaltaro.ui.TimeGraphics;
import jaltaro.ui.TrackGraphics;
import jaltaro.ui.TrackSelection;

/**
 * The rules a race rests on, on the mini track as the engine loads it.
 */
public class RaceRulesTest {

	/**
	 * Engine positions and velocities are track pixels times this factor, so 230 px becomes 230 *
	 * F.
	 */
	static final int F = Engine.COORD_FACTOR;
	Track track;
	RaceCarAndCollision car;

	@Before
	public void loadTrack() throws IOException {
		track = new Track();
		// The track data is read before its images are loaded and before the car is placed on it.
		new TrackReadWrite().chooseVersion(getClass().getResource("/tracks/mini.dat"), track);
		new TrackGraphics().loadTrackImages(new ResourceImageLoader(), track);
		Player player = new Player("Robin");
		player.myCar = new RaceCarAndCollision(player);
		// The finish test reads the finisher's name from car.result.names, so the car needs a
		// results screen before any race can end.
		player.myCar.result = new ResultsScreen(null);
		player.setTrackAndStartingPosition(0, track);
		car = player.myCar;
	}

	/**
	 * Places the car at the first pixel point and runs the collision check toward the second; the
	 * tests read the outcome from the car's position, laps and nextCheckPoint.
	 */
	void drive(int x1, int y1, int x2, int y2) {
		car.setPosition(new Point(x1 * F, y1 * F));
		car.doCollisionCheck(new Point(x2 * F, y2 * F));
	}

	@Test
	public void segmentsCrossOnlyWithinBothAndNotWhenParallel() {
		Point2D.Double at = new Point2D.Double();
		// The two diagonals of the 10 by 10 square cross in the middle, which is written into at.
		assertTrue(LineSegmentIntersection.getLineLineIntersection(new Line2D.Double(0, 0, 10, 10), new Line2D.Double(0, 10, 10, 0), at));
		assertEquals(new Point2D.Double(5, 5), at);
		// The lines would meet at (5,5), but the first segment ends at (4,4), so the segments do
		// not cross.
		assertFalse(LineSegmentIntersection.getLineLineIntersection(new Line2D.Double(0, 0, 4, 4), new Line2D.Double(0, 10, 10, 0), at));
		// Parallel horizontal segments never meet.
		assertFalse(LineSegmentIntersection.getLineLineIntersection(new Line2D.Double(0, 0, 10, 0), new Line2D.Double(0, 1, 10, 1), at));
	}

	@Test
	public void controlPointsCountInOrderAndTheThirdStartLineFinishes() {
		assertEquals(5, Track.numControlPoints);
		// The first crossing of the start line from the grid counts as lap 1.
		drive(230, 100, 300, 100);
		assertEquals(1, car.player.laps);
		drive(1150, 380, 1150, 420); // control point 2 before 1 does not count
		assertEquals(1, car.nextCheckPoint);
		// Each lap crosses the four other control points in order, then the start line, giving
		// laps 2 and 3.
		for (int lap = 2; lap <= 3; lap++) {
			drive(930, 250, 970, 250);
			drive(1150, 380, 1150, 420);
			drive(570, 560, 530, 560);
			drive(120, 330, 120, 290);
			// The finish time stays 0 until the start line is crossed after the last control
			// point.
			assertEquals(0, car.player.raceFinishtime);
			drive(230, 100, 300, 100);
			assertEquals(lap, car.player.laps);
		}
		// The third start-line crossing ends the race and sets the finish time.
		assertTrue(car.player.raceFinishtime != 0);
		assertEquals("Robin", car.result.names.firstElement());
	}

	@Test
	public void aWallBeforeAControlPointStopsTheCarAndItsCrossing() {
		// The car is set up as though control points 1 and 2 were already passed.
		car.nextCheckPoint = 3;
		drive(500, 305, 600, 700); // through the infield wall, then over control point 3
		// The target is y = 700 px, but the car ends above the wall at 315 px.
		assertTrue(car.getPos().y < 315 * F);
		// The control point beyond the wall is not counted.
		assertEquals(3, car.nextCheckPoint);
	}

	@Test
	public void corruptTrackDataStillClosesItsStream() throws Exception {
		// A one-element array lets the anonymous close override count calls.
		int[] closed = { 0 };
		ByteArrayInputStream corrupt = new ByteArrayInputStream(new byte[] { 0, 3, 'V', 'E', 'R' }) {
			public void close() { closed[0]++; }
		};
		// readString gives null for this input and still closes the stream once.
		assertNull(track.readString(corrupt));
		assertEquals(1, closed[0]);
		// Rewinds the byte stream so chooseVersion reads the same bytes from the start.
		corrupt.reset();
		// A URL with its own handler hands chooseVersion this stream without a file.
		URL url = new URL(null, "corrupt:track", new URLStreamHandler() {
			protected URLConnection openConnection(URL u) {
				return new URLConnection(u) {
					public void connect() {}
					public InputStream getInputStream() { return corrupt; }
				};
			}
		});
		try {
			new TrackReadWrite().chooseVersion(url, new Track());
			fail();
		} catch (EOFException e) {
			// The stream is closed a second time even though reading failed with EOFException.
			assertEquals(2, closed[0]);
		}
	}

	@Test
	public void groundTypesAndTheirFriction() {
		assertFalse(track.getGroundType(600 * F, 200 * F).isSolid());
		assertTrue(track.getGroundType(600 * F, 400 * F).isSolid());
		assertTrue(track.getGroundType(1300 * F, 200 * F).isSolid());
		// the same speed on asphalt and on grass: grass slows more
		car.setPosition(new Point(600 * F, 200 * F));
		// The same velocity, 4 px per update in x, is used on both grounds so the speeds can be
		// compared after one update.
		car.velocity = new Point(4 * F, 0);
		car.update();
		int onAsphalt = car.velocity.x;
		car.setPosition(new Point(300 * F, 300 * F));
		car.velocity = new Point(4 * F, 0);
		car.update();
		assertTrue(car.velocity.x < onAsphalt);
	}

	@Test
	public void aCarBouncesOffSolidGround() {
		// Moving 10 px down in one update from y = 308 would take the car to 318, past the wall at
		// 315.
		car.setPosition(new Point(600 * F, 308 * F));
		car.velocity = new Point(0, 10 * F);
		car.update();
		assertTrue(car.getPos().y < 315 * F);
		// The vertical velocity is reversed by the bounce.
		assertTrue(car.velocity.y < 0);
	}

	@Test
	public void startPositionsComeFromTheGridImage() {
		// The grid image is loaded into the static Track.startgrid before it is scanned for slots.
		new TrackGraphics().loadStartGridImage(new ResourceImageLoader(), Track.startgrid);
		Vector<Point> slots = Track.startgrid.findStartingPositions();
		// Slots are in unscaled pixels; (230,100) is where the start-line crossings in the lap
		// test begin.
		assertEquals(new Point(230, 100), slots.elementAt(0));
		assertEquals(new Point(230, 140), slots.elementAt(1));
	}

	@Test
	public void aCopiedMarkerKeepsItsCollisionNameWithoutAHeightMap() {
		TrackBlock block = new TrackBlock("a1");
		block.filename = "/trackpieces/a1.png";
		block.collisionname = "a1c.png";
		assertEquals("a1c.png", new TrackMarker(block).collisionname);
	}

	@Test
	public void timeIsShownAsMinutesSecondsMillis() {
		// 61,005,000,000 ns is 61.005 s: 1 minute, seconds padded to two digits and milliseconds
		// to three.
		assertEquals("1:01:005", TimeGraphics.convertNanoSecsToString(61005000000L));
		assertEquals("0:00:000", TimeGraphics.convertNanoSecsToString(0));
	}

	@Test
	public void trackArrowsScrollOverMoreThanFourTracks() {
		TrackSelection selection = new TrackSelection();
		// With six tracks the offset can reach 2 before the right arrow turns off.
		selection.numTrackChoices = 6;
		assertTrue(selection.hasMoreTracks());
		selection.moveRight();
		selection.moveRight();
		assertEquals(2, selection.offset);
		assertFalse(selection.rightArrow);
		assertTrue(selection.leftArrow);
		selection.moveLeft();
		selection.moveLeft();
		assertEquals(0, selection.offset);
		assertFalse(selection.leftArrow);
		assertTrue(selection.rightArrow);
		// no track folder found: no choices, no crash
		TrackSelection none = new TrackSelection();
		// A track whose name lists are null must yield no choices rather than throw.
		none.getTrackChoices(new Track() {
			public Vector<String> getAvailableTrackNames() { return null; }
			public Vector<String> getAvailableTrackNamesWithoutExtension() { return null; }
		});
		assertEquals(0, none.numSelectionsShown);
	}

	@Test
	public void aCopiedBlockRotatesOnFromItsAngleAndBlocksScaleTheGivenPoint() {
		TrackBlock block = new TrackBlock("a1");
		block.filename = "/trackpieces/a1.png";
		// An opaque 40 by 20 image gives the block a size to rotate.
		block.blockImg = new BufferedImage(40, 20, BufferedImage.TYPE_INT_ARGB);
		block.blockImg.getGraphics().fillRect(0, 0, 40, 20);
		block.rotateRight(90);
		// The original is already at 90 degrees, so each copy must start from that angle and reach
		// 180.
		for (TrackBlock copy : new TrackBlock[] { new TrackBlock(block), new TrackMarker(block) }) {
			copy.rotateRight(90);
			assertEquals(180, copy.rotationDegree, 0);
			// After two quarter turns the width is back to about the image's 40 px.
			assertEquals(40, copy.width, 2);
		}
		// x is set to 10 to show that getLocalXY returns the scaled point, not x: (100,50) times
		// 1.5 gives (150,75).
		block.x = 10;
		block.setXYScaled(new Point(100, 50), 1.5);
		assertEquals(new Point(150, 75), block.getLocalXY());
	}
}
