/*
 * Launches the MIDlet headless in MicroEmulator and takes the canvas it shows, then drives it by
 * calling keyPressed, pointerPressed and commandAction directly and by painting into off-screen
 * images. With the canvas no longer shown, each paint is one game tick, so tests count paints to
 * step time. State is read through reflection on the canvas's private fields, which tests also
 * overwrite to place cars, the pump or fuel exactly, and through the colours of painted pixels. A
 * test may call start again, which relaunches and replaces the canvas and its size.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the real GameMidlet in MicroEmulator and drives the GameCanvas that it shows.
 */
public class GameCanvasTest {

    /**
     * Raw key codes passed straight to keyPressed; the tests show what each does on the canvas,
     * such as RIGHT_SOFT going back and LEFT_SOFT toggling pause.
     */
    private static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, SELECT = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;
    /**
     * Exact ARGB values compared with getRGB output; a menu row is found only where the middle
     * column has one of the first two.
     */
    private static final int SELECTED = 0xffffc800, UNSELECTED = 0xff6e6e6e, BLAST = 0xffff7800;

    /**
     * Taken from the canvas at start and used for every off-screen image and for taps at the
     * screen edges.
     */
    private GameCanvas canvas;
    private int width, height;

    /**
     * The system class loader is passed so that GameMidlet.mid, read below, is the field the
     * running MIDlet set; extra options go before the MIDlet class name.
     */
    private void start(String... options) throws Exception {
        List<String> args = new ArrayList<>();
        args.add("--appclassloader");
        args.add("system");
        for (String option : options) {
            args.add(option);
        }
        args.add("unnamed.GameMidlet");
        Headless.main(args.toArray(new String[0]));
        Display display = Display.getDisplay(GameMidlet.mid);
        // Polls up to 500 times at 10 ms, about five seconds, until startApp has made the canvas
        // current; otherwise the cast or getWidth below fails.
        for (int i = 0; i < 500 && !(display.getCurrent() instanceof GameCanvas); i++) {
            Thread.sleep(10);
        }
        canvas = (GameCanvas) display.getCurrent();
        width = canvas.getWidth();
        height = canvas.getHeight();
        // The emulator then shows another screen, so only this test's paints move the game.
        display.setCurrent(new Form(""));
        // callSerially runs the countdown on the event thread after earlier events, so waiting on
        // it ensures the screen switch is done before the test goes on.
        CountDownLatch shown = new CountDownLatch(1);
        display.callSerially(shown::countDown);
        assertTrue(shown.await(5, TimeUnit.SECONDS));
    }

    /**
     * Returns the frame for pixel checks; the paint also advances the game one tick.
     */
    private Image paint() {
        Image image = Image.createImage(width, height);
        canvas.paint(image.getGraphics());
        return image;
    }

    /**
     * Reuses one image because only the ticks matter, not the pixels.
     */
    private void paint(int times) {
        Image image = Image.createImage(width, height);
        for (int i = 0; i < times; i++) {
            canvas.paint(image.getGraphics());
        }
    }

    private static int colour(Image image, int x, int y) {
        int[] pixel = new int[1];
        image.getRGB(pixel, 0, 1, x, y, 1, 1);
        return pixel[0];
    }

    /** The y of the middle of each menu row, read down the middle of the painted menu. */
    private int[] rowMiddles(Image image) {
        List<Integer> middles = new ArrayList<>();
        int top = -1;
        // Scans one step past the bottom, treated as colour 0, so a band touching the bottom edge
        // is still closed and counted.
        for (int y = 0; y <= height; y++) {
            int c = y < height ? colour(image, width / 2, y) : 0;
            boolean row = c == SELECTED || c == UNSELECTED;
            if (row && top < 0) {
                top = y;
            } else if (!row && top >= 0) {
                // Midpoint of the band: a band from y = 100 ends when y = 140 is off-colour,
                // giving (100 + 140) / 2 = 120.
                middles.add((top + y) / 2);
                top = -1;
            }
        }
        int[] result = new int[middles.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = middles.get(i);
        }
        return result;
    }

    /**
     * Index of the first band whose middle pixel has the selected colour, or -1 if none; its paint
     * is also a tick.
     */
    private int selectedRow() {
        Image image = paint();
        int[] middles = rowMiddles(image);
        for (int i = 0; i < middles.length; i++) {
            if (colour(image, width / 2, middles[i]) == SELECTED) {
                return i;
            }
        }
        return -1;
    }

    /**
     * A wrong name throws NoSuchFieldException and fails the test.
     */
    private static Field declared(String name) throws Exception {
        Field field = GameCanvas.class.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    private Object field(String name) throws Exception {
        return declared(name).get(canvas);
    }

    private int get(String name) throws Exception {
        // Unboxes the value, so it works only for int fields.
        return (Integer) field(name);
    }

    private void set(String name, int value) throws Exception {
        declared(name).setInt(canvas, value);
    }

    /**
     * Field.get returns the canvas's own array, so writes into it move the cars in the running
     * game.
     */
    private int[] array(String name) throws Exception {
        return (int[]) field(name);
    }

    /** Starts a run from the menu, with the enemy cars held far above the road. */
    private void play() throws Exception {
        // Select on a fresh menu starts play; the cars are then held far above the road so no
        // crash happens during the test.
        canvas.keyPressed(SELECT);
        assertEquals(1, get("screen"));
        int[] carY = array("carY");
        for (int i = 0; i < carY.length; i++) {
            carY[i] = -100000;
        }
    }

    private void press(int... keys) {
        for (int key : keys) {
            canvas.keyPressed(key);
        }
    }

    /**
     * After exit the bridge no longer reports this MIDlet as current.
     */
    private boolean running() {
        return MIDletBridge.getCurrentMIDlet() == GameMidlet.mid;
    }

    @Test
    public void startShowsFiveMenuRowsWithTheFirstMarked() throws Exception {
        start();
        // Five rows on the default device; the Asha profile below gives four.
        assertEquals(5, rowMiddles(paint()).length);
        assertEquals(0, selectedRow());
        assertEquals(0, get("screen"));
    }

    @Test
    public void menuKeysMoveTheSelectionAndSelectOpensTheScreens() throws Exception {
        start();
        // UP on the first row does not wrap, while DOWN does: from row 2, three DOWNs pass row 4
        // back to row 0.
        press(UP);
        assertEquals(0, selectedRow());
        press(DOWN, DOWN);
        assertEquals(2, selectedRow());
        press(DOWN, DOWN, DOWN);
        assertEquals(0, selectedRow());
        // Credits, Controls and About go through the ad screen, which moves on at the next paint.
        for (int row = 1; row <= 3; row++) {
            // Back keeps the selection, so each pass steps one row further: rows 1, 2 and 3 open
            // screens 2, 3 and 4.
            press(DOWN, SELECT);
            paint();
            assertEquals(row + 1, get("screen"));
            press(RIGHT_SOFT);
        }
        // From row 3, two DOWNs wrap to row 0, and Play reaches screen 1 without a paint.
        press(DOWN, DOWN, SELECT);
        assertEquals(1, get("screen"));
    }

    @Test
    public void aTapOnAMenuRowDoesWhatSelectDoes() throws Exception {
        start();
        int[] middles = rowMiddles(paint());
        // A tap at a band's middle acts as Select on that row: row 2 shows screen 3 after a paint,
        // and row 0 starts play at once.
        canvas.pointerPressed(width / 2, middles[2]);
        paint();
        assertEquals(3, get("screen"));
        press(RIGHT_SOFT);
        canvas.pointerPressed(width / 2, middles[0]);
        assertEquals(1, get("screen"));
    }

    @Test
    public void eachTickScrollsTheRoadMovesTheCarsAndScoresEveryTwelfth() throws Exception {
        start();
        press(SELECT);
        int[] carY = array("carY");
        int[] before = carY.clone();
        int roadY = get("roadY");
        // One tick moves each car down 5 and the road offset by 12.
        paint(1);
        for (int i = 0; i < carY.length; i++) {
            assertEquals(before[i] + 5, carY[i]);
        }
        assertEquals(roadY + 12, get("roadY"));
        // The score rises by 10 only on the twelfth tick: after eleven it is still 0.
        paint(10);
        assertEquals(0, get("scoreValue"));
        paint(1);
        assertEquals(10, get("scoreValue"));
        // A car at the bottom edge is respawned at y = -height + 100 on the next tick, with x in
        // 40 to 149.
        carY[0] = height;
        paint(1);
        assertEquals(-height + 100, carY[0]);
        int x = array("carX")[0];
        assertTrue(x >= 40 && x < 150);
    }

    @Test
    public void keysAndTapsSteerTheCarWithinItsBounds() throws Exception {
        start();
        play();
        press(RIGHT);
        assertEquals(40, get("actorX"));
        press(LEFT, LEFT);
        assertEquals(20, get("actorX"));
        canvas.pointerPressed(21, height / 2);
        assertEquals(80, get("actorX"));
        canvas.pointerPressed(79, height / 2);
        assertEquals(40, get("actorX"));
        set("actorX", width);
        press(RIGHT);
        assertEquals(width, get("actorX"));
    }

    @Test
    public void fuelDrainsThePumpRefillsAndAnEmptyBarEndsTheRun() throws Exception {
        start();
        play();
        // Ticks until the bar first drops, by 5, with 1000 ticks bounding the wait.
        int full = get("fuelBarHeight");
        for (int i = 0; i < 1000 && get("fuelBarHeight") == full; i++) {
            paint(1);
        }
        assertEquals(full - 5, get("fuelBarHeight"));
        // The pump lies at x = 50: the car reaches it one step right of the start.
        press(RIGHT);
        set("petrolY", get("actorY"));
        // With the pump at the car's y, the tick refills the bar to full and moves the pump above
        // the top.
        paint(1);
        assertEquals(full, get("fuelBarHeight"));
        assertTrue(get("petrolY") < 0);
        // Back in the start lane, away from the pump, the bar drains until game over, screen 6;
        // 5000 ticks bound the loop.
        press(LEFT);
        for (int i = 0; i < 5000 && get("screen") == 1; i++) {
            paint(1);
        }
        assertEquals(6, get("screen"));
        assertTrue(get("fuelBarHeight") <= 0);
        // On a screen taller than 320 px the pump goes on down to the bottom edge.
        start("--resizableDevice", "240", "400");
        play();
        set("actorX", 150);
        set("petrolY", 320);
        // With the car at x 150, away from the pump, the tick only moves it: 320 + 5 = 325.
        paint(1);
        assertEquals(325, get("petrolY"));
    }

    @Test
    public void crashesPlayTheBlastMoveTheCarAwayAndTheThirdEndsTheRun() throws Exception {
        start();
        play();
        int[] carX = array("carX");
        int[] carY = array("carY");
        for (int hit = 1; hit <= 3; hit++) {
            // Lane 0 only: MicroEmulator's pixel collision fails for frames 1 and 2.
            carX[0] = get("actorX");
            // Car 0 sits exactly on the player's car, so the tick detects a crash and moves it to
            // x -200.
            carY[0] = get("actorY");
            paint(1);
            assertEquals(-200, carX[0]);
            // After the first two hits the blast colour shows just inside the player's top-left
            // corner and play goes on; the third hit ends the run.
            if (hit < 3) {
                assertEquals(hit, get("obstacleHits"));
                assertEquals(BLAST, colour(paint(), get("actorX") + 1, get("actorY") + 1));
                assertEquals(1, get("screen"));
            }
        }
        assertEquals(6, get("screen"));
    }

    @Test
    public void theLeftSoftKeyOrTheImageTogglesPause() throws Exception {
        start();
        play();
        // LEFT_SOFT switches between play (1) and pause (5); a tap at the bottom-left corner does
        // the same.
        press(LEFT_SOFT);
        assertEquals(5, get("screen"));
        press(LEFT_SOFT);
        assertEquals(1, get("screen"));
        canvas.pointerPressed(1, height - 1);
        assertEquals(5, get("screen"));
        canvas.pointerPressed(1, height - 1);
        assertEquals(1, get("screen"));
    }

    @Test
    public void gameOverShowsTheScoreAndStartsANewRun() throws Exception {
        start();
        play();
        // Twelve ticks earn 10 points; an empty bar then ends the run on the next tick.
        paint(12);
        set("fuelBarHeight", 0);
        paint(1);
        assertEquals(6, get("screen"));
        // Further paints keep the final score, and Select on game over does nothing; LEFT_SOFT
        // starts a fresh run with score 0 and a refilled bar.
        paint(1);
        assertEquals(10, get("scoreValue"));
        press(SELECT);
        assertEquals(6, get("screen"));
        press(LEFT_SOFT);
        assertEquals(1, get("screen"));
        assertEquals(0, get("scoreValue"));
        assertTrue(get("fuelBarHeight") > 0);
        set("fuelBarHeight", 0);
        paint(1);
        // On game over, a bottom-left tap also starts a new run.
        canvas.pointerPressed(1, height - 1);
        assertEquals(1, get("screen"));
    }

    @Test
    public void backReturnsToTheMenuAndResetsARunningGame() throws Exception {
        start();
        play();
        paint(12);
        // Back during play returns to the menu and clears the 10 points earned.
        press(RIGHT_SOFT);
        assertEquals(0, get("screen"));
        assertEquals(0, get("scoreValue"));
        // Back from game over, then Play, starts a new run.
        press(SELECT);
        set("fuelBarHeight", 0);
        paint(1);
        // Back from game over, then Play, must refill the bar.
        press(RIGHT_SOFT, SELECT);
        assertTrue(get("fuelBarHeight") > 0);
        // From Play, two DOWNs reach row 2, whose screen 3 shows after a paint.
        press(RIGHT_SOFT, DOWN, DOWN, SELECT);
        paint(1);
        assertEquals(3, get("screen"));
        // A bottom-right tap acts as back, both from a menu screen and from play.
        canvas.pointerPressed(width - 1, height - 1);
        assertEquals(0, get("screen"));
        press(UP, UP, SELECT);
        paint(12);
        canvas.pointerPressed(width - 1, height - 1);
        assertEquals(0, get("screen"));
        assertEquals(0, get("scoreValue"));
    }

    @Test
    public void selectOrATapOnExitEndsTheMidlet() throws Exception {
        start();
        assertTrue(running());
        // Four DOWNs reach the fifth row, whose Select ends the MIDlet.
        press(DOWN, DOWN, DOWN, DOWN, SELECT);
        assertFalse(running());
        // A fresh launch, so the tap is tried on a running MIDlet.
        start();
        int[] middles = rowMiddles(paint());
        canvas.pointerPressed(width / 2, middles[4]);
        assertFalse(running());
    }

    @Test
    public void onAsha501TheBackCommandGoesBackAndEndsTheMidletOnTheMenu() throws Exception {
        start("--device", "org/microemu/device/default/asha501.xml");
        // On this device profile the menu has four rows, and the canvas holds a back Command read
        // by reflection.
        assertEquals(4, rowMiddles(paint()).length);
        Command back = (Command) field("backCommand");
        press(DOWN, SELECT);
        paint(1);
        assertEquals(2, get("screen"));
        // Back leaves screen 2 for the menu; sent again on the menu, it ends the MIDlet.
        canvas.commandAction(back, canvas);
        assertEquals(0, get("screen"));
        assertTrue(running());
        canvas.commandAction(back, canvas);
        assertNotSame(GameMidlet.mid, MIDletBridge.getCurrentMIDlet());
    }
}
