/*
 * Runs a side-scrolling delivery game on a full-screen canvas. The player's car travels a road
 * roadLength pixels wide, throws items at blue houses to reach a per-level sales target, and
 * avoids obstacles while the timer and fuel run down. A thread started by showNotify requests
 * repaints in a loop, and paint both advances the game (updateGame, updateTimer, updateAnimation)
 * and draws it, so one paint is one frame; the timer counts 30 of these per second. Key events
 * only set flags such as upPressed, accelerating and canThrow, which the next frame reads, and
 * loadLevel fills per-level arrays of world x positions that every update and draw offsets by
 * scrollX. When a level ends, the result screen releases the game images, and showNotify loads
 * them again for the current level the next time the canvas is shown, while pause state and high
 * scores live in the midlet's saveManager.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;

/**
 * Runnable gives the game loop its thread body and CommandListener receives the name form's Ok;
 * everything else is driven through the Canvas callbacks for painting, keys and visibility.
 */
public class DeliveryGame extends Canvas implements Runnable, CommandListener
{
    /**
     * Owning midlet: supplies the display, the text and menu forms, the font renderer, the soft
     * key codes, the sounds, and saveManager, which holds the pause and save flags and the
     * five-entry high score table.
     */
    public Skelton midlet;
    /**
     * Identity check for the game loop: run keeps going only while the current thread equals this
     * field, so setting it to null stops the loop at its next check.
     */
    public Thread gameThread;
    public int screenWidth;
    public int screenHeight;
    public Form nameForm;
    public TextField nameField;
    public Command okCommand;
    /**
     * Set by pauseGame and consumed once by run, which then saves the game and hands control back
     * to the midlet.
     */
    public boolean pendingResume;
    /**
     * True between showNotify and hideNotify; while it is false, run waits instead of entering its
     * repaint loop.
     */
    public boolean isShown;
    /**
     * Frames the +100 or -50 label has been on screen; updateGame clears both labels once it
     * reaches 20.
     */
    public int hitTimer;
    public boolean scored;
    public boolean showMinus;
    /**
     * Gates both paint and the run loop's repaint: it becomes true only after loadImages finishes
     * without an exception, and unloadImages leaves it false.
     */
    public boolean imagesLoaded;
    public Image background;
    public Image playerImage;
    public Image whiteHouseImage;
    public Image blackHouseImage;
    public Image blueHouseImage;
    public Image redHouseImage;
    public Image backLayer1;
    public Image backLayer2;
    public Image backLayer3;
    public Image tree1Image;
    public Image tree2Image;
    public Image tree3Image;
    public Image boxImage;
    public Image bricksImage;
    public Image carImage;
    public Image dustbinImage;
    public Image medipackImage;
    public Image petrolPumpImage;
    public Image railingImage;
    public Image speedBreakerImage;
    public Image stopBoardImage;
    public Image sunImage;
    public Image panelImage;
    public Image resultImage;
    public Image cardImage;
    public Image buttonImage;
    /**
     * Strip of 8 equal-width frames, one per kind of item that can be thrown.
     */
    public Image objectsImage;
    public Image refillImage;
    public Image repairImage;
    public Image keypadImage;
    /**
     * Strip of 5 equal-width smoke frames drawn behind the car.
     */
    public Image smokeImage;
    /**
     * World width of the current road in pixels; scrolling stops at roadLength - screenWidth, and
     * each layout's second copy is placed at roadLength / 2.
     */
    public int roadLength;
    /**
     * World-to-screen offset: 0 at the start and more negative as the road moves left, so an
     * object at world x is drawn and tested at x + scrollX.
     */
    public int scrollX;
    /**
     * Pixels moved per frame, fastSpeed while RIGHT is held and slowSpeed otherwise; lane moves
     * use half of it, and resolveCollision sizes its contact bands from the value left by the
     * previous frame.
     */
    public int speed;
    /**
     * Screen position of the car sprite's top-left corner; carX stays at 30 until the road runs
     * out, and the up and down limits keep carY within about 164 to 228.
     */
    public int carX;
    public int carY;
    public int houseY;
    public int layer1Y;
    public int treeY;
    public int sunX;
    public int sunY;
    public int boxY;
    public int carImageY;
    public int dustbinY;
    public int pumpY;
    public int railY;
    public int speedBreakerY;
    public int medipackY;
    /**
     * Offset and size of the obstacle hit box inside the car sprite: an 18 by 20 pixel box at carX
     * + 40, carY + 37.
     */
    public int carOffsetX;
    public int carOffsetY;
    public int hitBoxWidth;
    public int hitBoxHeight;
    /**
     * Screen position of the thrown item; checkCollision compares objectY with objectStopY to
     * register a delivery.
     */
    public int objectX;
    public int objectY;
    public int objectFrame;
    /**
     * Height at which a thrown item stops rising, and the only height at which deliveries
     * register.
     */
    public int objectStopY;
    public int timeLimitSeconds;
    /**
     * Frames left in the level, counted down once per paint at 30 per second; secondsLeft is
     * derived from it and drives the time bar.
     */
    public int timeLeftFrames;
    public int secondsLeft;
    public int score;
    /**
     * Fuel drops by 2 on each collision the player steers into and is set back to 10 by a
     * medipack; the level ends when it reaches 0.
     */
    public int fuel;
    public int maxFuel;
    /**
     * Earnings are zeroed by every loadLevel, while score carries over between levels and is reset
     * only by startGame and by a retry after game over.
     */
    public int earnings;
    public int resultX;
    public int resultY;
    public int cardX;
    public int cardY;
    public int carWidth;
    public int carHeight;
    /**
     * Advanced once per drawn frame; chooses animation frames and the blink phase of the warnings.
     */
    public int animTick;
    /**
     * Current level, 1 to 5; selects the layout in loadLevel and reloadLevel, the backdrop in
     * loadImages and level-specific scenery in drawScenery.
     */
    public int level;
    /**
     * World x positions of each object kind for the current level, rebuilt by loadLevel and
     * reloadLevel and null between the clearing call and the rebuild.
     */
    public int[] whiteHouseX;
    public int[] blackHouseX;
    public int[] blueHouseX;
    public int[] redHouseX;
    public int[] boxX;
    public int[] bricksX;
    public int[] bricksY;
    public int[] carsX;
    public int[] dustbinX;
    public int[] pumpX;
    public int[] railX;
    public int[] speedBreakerX;
    public int[] stopBoardX;
    public int[] stopBoardY;
    public int[] medipackX;
    /**
     * Per-pump count of frames the car has spent in its zone, index-aligned with pumpX; a pump
     * stops holding the car after 51.
     */
    public int[] pumpTimers;
    public int[] medipackTimers;
    public boolean isGameOver;
    public boolean isLevelComplete;
    public boolean isGameWon;
    public boolean isThrowing;
    public boolean upPressed;
    public boolean downPressed;
    public boolean leftPressed;
    public boolean rightPressed;
    /**
     * Per-medipack pickup flag, index-aligned with medipackX; taken ones are neither drawn nor
     * collected again.
     */
    public boolean[] medipackTaken;
    /**
     * Latched by RIGHT and cleared by LEFT, by a frontal collision or by a pump; the road scrolls
     * and the car moves forward only while it is true.
     */
    public boolean accelerating;
    /**
     * True from construction until the run loop has counted introTick past 50; meanwhile the
     * keypad overlay is drawn and no game state advances.
     */
    public boolean isIntro;
    /**
     * Allows one throw; FIRE clears it, and updateGame sets it again once the car is moving and
     * not beside any blue house.
     */
    public boolean canThrow;
    /**
     * True when the last updateGame pass found the car beside no blue house.
     */
    public boolean popupHidden;
    public int introTick;
    public int slowSpeed;
    public int fastSpeed;
    /**
     * Screen position of the Deliver or Dont popup, taken from the house the car is beside; popupY
     * is fixed by initConstants.
     */
    public int popupX;
    public int popupY;
    public boolean showDeliver;
    public boolean showLowTime;
    public boolean showLowFuel;
    public boolean showDontDeliver;
    public Image deliverImage;
    public Image dontImage;
    /**
     * Deliveries needed this level and deliveries made so far; the level end compares them.
     */
    public int targetSales;
    public int todaySales;
    public int lineHeight;
    /**
     * Flips each frame the car crosses a speed breaker, shaking it up and down by 2 pixels.
     */
    public boolean wobbleFlag;
    
    /**
     * Gives the arrays level 1's layout, with the pump at 648 instead of 1347, so every array is
     * non-null once the constructor ends; initConstants, called after it, then overrides
     * roadLength, timeLimitSeconds and maxFuel, and startGame replaces everything through
     * loadLevel.
     */
    private void initLevelData()
	{
		roadLength = 4800;
		timeLimitSeconds = 60;
		// Thirty frames per second: 60 seconds gives 1800 frames, which updateTimer counts down
		// one per paint.
		timeLeftFrames = timeLimitSeconds * 30;
		maxFuel = 10;
		fuel = maxFuel;
		objectFrame = 0;
		// Positions are world x coordinates; entries after the first group add roadLength / 2,
		// here 2400, so the house at 1680 appears again at 4080.
		whiteHouseX = new int[] {1680, 1104, 436, 234, 1680 + roadLength / 2, 1104 + roadLength / 2, 436 + roadLength / 2,
				234 + roadLength / 2};
		blackHouseX = new int[] {2040, 1587, 991, 535, 4, 2040 + roadLength / 2, 1587 + roadLength / 2, 991 + roadLength / 2,
				535 + roadLength / 2, 4 + roadLength / 2};
		blueHouseX = new int[] {1948, 1222, 335, 1485 + roadLength / 2, 879 + roadLength / 2};
		redHouseX = new int[] {1852, 779, 134, 1852 + roadLength / 2, 779 + roadLength / 2, 134 + roadLength / 2};
		boxX = new int[] {173, 1600, 173 + roadLength / 2, 1600 + roadLength / 2};
		bricksX = new int[] {377, 1097, 2057, 377 + roadLength / 2, 1097 + roadLength / 2, 2057 + roadLength / 2};
		// Bricks carry their own y per entry, index-aligned with bricksX and used both to draw
		// them and to test collisions.
		bricksY = new int[] {270, 263, 203, 270, 263, 203};

		carsX = new int[] {69, 319, 409, 840, 1170, 1659, 1930, 69 + roadLength / 2, 319 + roadLength / 2, 409 + roadLength / 2,
				840 + roadLength / 2, 1170 + roadLength / 2, 1659 + roadLength / 2, 1930 + roadLength / 2};

		stopBoardX = new int[] {441, 964, 1362, 1836, 441 + roadLength / 2, 964 + roadLength / 2, 1362 + roadLength / 2,
				1836 + roadLength / 2};
		stopBoardY = new int[] {202, 203, 242, 241, 202, 203, 242, 241};

		speedBreakerX = new int[] {157, 767, 1447, 157 + roadLength / 2, 767 + roadLength / 2, 1447 + roadLength / 2};

		railX = new int[] {66, 129, 192, 438, 501, 564, 752, 815, 950, 1171, 1442, 1572, 1635, 1838, 1901, 2041, 2104,
				66 + roadLength / 2, 129 + roadLength / 2, 192 + roadLength / 2, 438 + roadLength / 2, 501 + roadLength / 2,
				564 + roadLength / 2, 752 + roadLength / 2, 815 + roadLength / 2, 950 + roadLength / 2, 1171 + roadLength / 2,
				1442 + roadLength / 2, 1572 + roadLength / 2, 1635 + roadLength / 2, 1838 + roadLength / 2, 1901 + roadLength / 2,
				2041 + roadLength / 2, 2104 + roadLength / 2};

		pumpX = new int[] {648, 648 + roadLength / 2};
		// One contact counter per pump, index-aligned with pumpX and starting at zero so each pump
		// can hold the car once.
		pumpTimers = new int[] {0, 0};

		dustbinX = new int[] {414, 1095, 1547, 1815, 2016, 414 + roadLength / 2, 1095 + roadLength / 2, 1547 + roadLength / 2,
				1815 + roadLength / 2, 2016 + roadLength / 2};

		medipackX = new int[] {1752, 1752 + roadLength / 2};
		// Taken flags and timers are index-aligned with medipackX and start cleared.
		medipackTaken = new boolean[] {false, false};
		medipackTimers = new int[] {0, 0};
	}

	
	// Reset game state and start the first level
	public final void startGame()
	{
		// Marks that a game is in progress; resumeGame clears this flag again when it is reached
		// while the game is not paused.
		midlet.saveManager.hasSave = true;
		// Clearing paused lets the run loop's inner loop run frames again.
		midlet.saveManager.paused = false;
		isGameWon = false;
		isLevelComplete = false;
		isGameOver = false;
		level = 1;
		// score is reset only here and on a retry; loadLevel leaves it alone so it accumulates
		// across levels.
		score = 0;
		loadLevel();
	}
	
	/**
	 * Drops every layout array reference, letting the old arrays be collected before the next set
	 * is allocated; loadLevel refills them straight after.
	 */
	public final void clearArrays()
	{
		whiteHouseX = (blackHouseX = (blueHouseX = (redHouseX = (boxX = (bricksX = (bricksY = (carsX = (stopBoardX = (stopBoardY = (speedBreakerX = (railX = (pumpX = (pumpTimers = (dustbinX = (medipackX = (medipackTimers = null))))))))))))))));
		medipackTaken = null;
	}
	
	// Every object layout repeats once more after half of the road length
	private void loadLevel()
	{
		// Old arrays are released before the new ones are built, so both sets are never held at
		// once.
		clearArrays();
		// Each level starts at the road's left end with the car at its start position and the car
		// standing still until RIGHT is pressed.
		scrollX = 0;
		accelerating = false;
		carX = 30;
		carY = 195;
		// Levels 3 to 5 raise the railing to 160; levels 1 and 2 draw it at 172.
		railY = 172;
		earnings = 0;
		todaySales = 0;
		isGameWon = false;
		isLevelComplete = false;
		isGameOver = false;
		// A level outside 1 to 5 matches only default and leaves every layout array null.
		switch (level)
		{
		default:
			break;
		case 1:
			// Three deliveries must be made before the time or fuel runs out or the road ends for
			// the level to count as complete.
			targetSales = 3;
			roadLength = 4800;
			timeLimitSeconds = 60;
			timeLeftFrames = timeLimitSeconds * 30;
			maxFuel = 10;
			fuel = maxFuel;
			objectFrame = 0;
			whiteHouseX = new int[] {1680, 1104, 436, 234, 1680 + roadLength / 2, 1104 + roadLength / 2, 436 + roadLength / 2,
					234 + roadLength / 2};
			blackHouseX = new int[] {2040, 1587, 991, 535, 4, 2040 + roadLength / 2, 1587 + roadLength / 2, 991 + roadLength / 2,
					535 + roadLength / 2, 4 + roadLength / 2};
			blueHouseX = new int[] {1948, 1222, 335, 1485 + roadLength / 2, 879 + roadLength / 2};
			redHouseX = new int[] {1852, 779, 134, 1852 + roadLength / 2, 779 + roadLength / 2, 134 + roadLength / 2};
			boxX = new int[] {173, 1600, 173 + roadLength / 2, 1600 + roadLength / 2};
			bricksX = new int[] {377, 1097, 2057, 377 + roadLength / 2, 1097 + roadLength / 2, 2057 + roadLength / 2};
			bricksY = new int[] {270, 263, 203, 270, 263, 203};
			carsX = new int[] {69, 319, 409, 840, 1170, 1659, 1930, 69 + roadLength / 2, 319 + roadLength / 2, 409 + roadLength / 2,
					840 + roadLength / 2, 1170 + roadLength / 2, 1659 + roadLength / 2, 1930 + roadLength / 2};
			stopBoardX = new int[] {441, 964, 1362, 1836, 441 + roadLength / 2, 964 + roadLength / 2, 1362 + roadLength / 2,
					1836 + roadLength / 2};
			stopBoardY = new int[] {202, 203, 242, 241, 202, 203, 242, 241};
			speedBreakerX = new int[] {157, 767, 1447, 157 + roadLength / 2, 767 + roadLength / 2, 1447 + roadLength / 2};
			railX = new int[] {66, 129, 192, 438, 501, 564, 752, 815, 950, 1171, 1442, 1572, 1635, 1838, 1901, 2041, 2104,
					66 + roadLength / 2, 129 + roadLength / 2, 192 + roadLength / 2, 438 + roadLength / 2, 501 + roadLength / 2,
					564 + roadLength / 2, 752 + roadLength / 2, 815 + roadLength / 2, 950 + roadLength / 2, 1171 + roadLength / 2,
					1442 + roadLength / 2, 1572 + roadLength / 2, 1635 + roadLength / 2, 1838 + roadLength / 2,
					1901 + roadLength / 2, 2041 + roadLength / 2, 2104 + roadLength / 2};
			pumpX = new int[] {1347, 1347 + roadLength / 2};
			pumpTimers = new int[] {0, 0};
			dustbinX = new int[] {414, 1095, 1547, 1815, 2016, 414 + roadLength / 2, 1095 + roadLength / 2, 1547 + roadLength / 2,
					1815 + roadLength / 2, 2016 + roadLength / 2};
			medipackX = new int[] {1752, 1752 + roadLength / 2};
			medipackTaken = new boolean[] {false, false};
			medipackTimers = new int[] {0, 0};
			break;
		case 2:
			// Level 2 keeps level 1's road, time and obstacles but spreads more blue houses: 7
			// instead of 5, with fewer white and black ones.
			targetSales = 5;
			roadLength = 4800;
			timeLimitSeconds = 60;
			timeLeftFrames = timeLimitSeconds * 30;
			maxFuel = 10;
			fuel = maxFuel;
			objectFrame = 0;
			whiteHouseX = new int[] {1680, 436, 1680 + roadLength / 2, 436 + roadLength / 2};
			blackHouseX = new int[] {2040, 1587, 2040 + roadLength / 2, 1587 + roadLength / 2};
			blueHouseX = new int[] {1948, 1222, 769, 115, 1485 + roadLength / 2, 999 + roadLength / 2, 335 + roadLength / 2};
			redHouseX = new int[] {1852, 1107, 879, 234, 1852 + roadLength / 2, 1107 + roadLength / 2, 879 + roadLength / 2,
					234 + roadLength / 2};
			boxX = new int[] {173, 1600, 173 + roadLength / 2, 1600 + roadLength / 2};
			bricksX = new int[] {377, 1097, 2057, 377 + roadLength / 2, 1097 + roadLength / 2, 2057 + roadLength / 2};
			bricksY = new int[] {270, 263, 203, 270, 263, 203};
			carsX = new int[] {69, 319, 409, 840, 1170, 1659, 1930, 69 + roadLength / 2, 319 + roadLength / 2, 409 + roadLength / 2,
					840 + roadLength / 2, 1170 + roadLength / 2, 1659 + roadLength / 2, 1930 + roadLength / 2};
			stopBoardX = new int[] {441, 964, 1362, 1836, 441 + roadLength / 2, 964 + roadLength / 2, 1362 + roadLength / 2,
					1836 + roadLength / 2};
			stopBoardY = new int[] {202, 203, 242, 241, 202, 203, 242, 241};
			speedBreakerX = new int[] {157, 767, 1447, 157 + roadLength / 2, 767 + roadLength / 2, 1447 + roadLength / 2};
			railX = new int[] {66, 129, 192, 438, 501, 564, 752, 815, 950, 1171, 1442, 1572, 1635, 1838, 1901, 2041, 2104,
					66 + roadLength / 2, 129 + roadLength / 2, 192 + roadLength / 2, 438 + roadLength / 2, 501 + roadLength / 2,
					564 + roadLength / 2, 752 + roadLength / 2, 815 + roadLength / 2, 950 + roadLength / 2, 1171 + roadLength / 2,
					1442 + roadLength / 2, 1572 + roadLength / 2, 1635 + roadLength / 2, 1838 + roadLength / 2,
					1901 + roadLength / 2, 2041 + roadLength / 2, 2104 + roadLength / 2};
			pumpX = new int[] {1347, 1347 + roadLength / 2};
			pumpTimers = new int[] {0, 0};
			dustbinX = new int[] {4, 414, 1095, 1547, 1815, 2016, 4 + roadLength / 2, 414 + roadLength / 2, 1095 + roadLength / 2,
					1547 + roadLength / 2, 1815 + roadLength / 2, 2016 + roadLength / 2};
			medipackX = new int[] {1752, 1752 + roadLength / 2};
			medipackTaken = new boolean[] {false, false};
			medipackTimers = new int[] {0, 0};
			break;
		case 3:
		{
			targetSales = 7;
			railY = 160;
			// A 7000 pixel road, so each layout's second copy starts at 3500.
			roadLength = 7000;
			// 120 seconds gives 3600 frames on the timer.
			timeLimitSeconds = 120;
			timeLeftFrames = timeLimitSeconds * 30;
			maxFuel = 10;
			fuel = maxFuel;
			objectFrame = 0;
			whiteHouseX = new int[] {1680, 2265, 3378, 927, 359, 1680 + roadLength / 2, 2265 + roadLength / 2, 3378 + roadLength / 2,
					927 + roadLength / 2, 359 + roadLength / 2};
			blackHouseX = new int[] {2040, 2433, 3144, 2773, 1503, 742, 37, 2040 + roadLength / 2, 2433 + roadLength / 2,
					3144 + roadLength / 2, 2773 + roadLength / 2, 1503 + roadLength / 2, 742 + roadLength / 2, 37 + roadLength / 2};
			blueHouseX = new int[] {3231, 2638, 1948, 1276, 845, 2914 + roadLength / 2, 2350 + roadLength / 2, 1586 + roadLength / 2,
					1029 + roadLength / 2, 441 + roadLength / 2};
			redHouseX = new int[] {2555, 2998, 2123, 1767, 1111, 119, 569, 2555 + roadLength / 2, 2998 + roadLength / 2,
					2123 + roadLength / 2, 1767 + roadLength / 2, 1111 + roadLength / 2, 119 + roadLength / 2, 569 + roadLength / 2};
			boxX = new int[] {173, 1600, 173 + roadLength / 2, 1600 + roadLength / 2};
			bricksX = new int[] {377, 1097, 2057, 377 + roadLength / 2, 1097 + roadLength / 2, 2057 + roadLength / 2};
			bricksY = new int[] {270, 263, 203, 270, 263, 203};
			carsX = new int[] {69, 319, 409, 840, 1170, 1659, 1930, 2190, 2420, 2500, 2840, 2900, 3135, 3295, 69 + roadLength / 2,
					319 + roadLength / 2, 409 + roadLength / 2, 840 + roadLength / 2, 1170 + roadLength / 2, 1659 + roadLength / 2,
					1930 + roadLength / 2, 2190 + roadLength / 2, 2420 + roadLength / 2, 2500 + roadLength / 2, 2840 + roadLength / 2,
					2900 + roadLength / 2, 3135 + roadLength / 2, 3295 + roadLength / 2};
			stopBoardX = new int[] {441, 964, 1362, 1836, 2100, 2600, 3100, 441 + roadLength / 2, 964 + roadLength / 2,
					1362 + roadLength / 2, 1836 + roadLength / 2, 2100 + roadLength / 2, 2600 + roadLength / 2,
					3100 + roadLength / 2};
			stopBoardY = new int[] {202, 203, 242, 241, 210, 220, 203, 202, 203, 242, 241, 210, 220, 203};
			speedBreakerX = new int[] {157, 767, 1447, 1800, 2500, 3000, 157 + roadLength / 2, 767 + roadLength / 2, 1447 + roadLength / 2,
					1800 + roadLength / 2, 2500 + roadLength / 2, 3000 + roadLength / 2};
			railX = new int[] {129, 192, 438, 501, 564, 752, 815, 950, 1171, 1442, 1572, 1635, 1838, 1901, 2122, 2185, 2414, 2477,
					2540, 2820, 2883, 2946, 3096, 3159, 3420, 129 + roadLength / 2, 192 + roadLength / 2, 438 + roadLength / 2,
					501 + roadLength / 2, 564 + roadLength / 2, 752 + roadLength / 2, 815 + roadLength / 2, 950 + roadLength / 2,
					1171 + roadLength / 2, 1442 + roadLength / 2, 1572 + roadLength / 2, 1635 + roadLength / 2, 1838 + roadLength / 2,
					1901 + roadLength / 2, 2122 + roadLength / 2, 2185 + roadLength / 2, 2414 + roadLength / 2, 2477 + roadLength / 2,
					2540 + roadLength / 2, 2820 + roadLength / 2, 2883 + roadLength / 2, 2946 + roadLength / 2, 3096 + roadLength / 2,
					3159 + roadLength / 2, 3420 + roadLength / 2};
			pumpX = new int[] {648, 2020, 3312, 1347 + roadLength / 2, 2717 + roadLength / 2};
			pumpTimers = new int[] {0, 0, 0, 0, 0};
			dustbinX = new int[] {4, 414, 1095, 1547, 1815, 2016, 66, 4 + roadLength / 2, 414 + roadLength / 2, 1095 + roadLength / 2,
					1547 + roadLength / 2, 1815 + roadLength / 2, 2016 + roadLength / 2, 66 + roadLength / 2};
			medipackX = new int[] {2350, 1752, 2350 + roadLength / 2, 1752 + roadLength / 2, 881 + roadLength / 2};
			medipackTaken = new boolean[] {false, false, false, false, false};
			medipackTimers = new int[] {0, 0, 0, 0, 0};
			break;
		}
		case 4:
		{
			targetSales = 10;
			railY = 160;
			// A 17280 pixel road whose second copy starts at 8640.
			roadLength = 17280;
			timeLimitSeconds = 120;
			timeLeftFrames = timeLimitSeconds * 30;
			maxFuel = 10;
			fuel = maxFuel;
			objectFrame = 0;
			whiteHouseX = new int[] {1055, 1771, 2566, 3513, 3663, 4235, 5868, 6564, 7937, 2491, 2416, 1055 + roadLength / 2,
					1771 + roadLength / 2, 2566 + roadLength / 2, 3513 + roadLength / 2, 3663 + roadLength / 2, 4235 + roadLength / 2,
					5868 + roadLength / 2, 6564 + roadLength / 2, 7937 + roadLength / 2, 2491 + roadLength / 2, 2416 + roadLength / 2};
			blackHouseX = new int[] {85, 1151, 1226, 1899, 2970, 3045, 3588, 4598, 6102, 5968, 6822, 7817, 85 + roadLength / 2,
					1151 + roadLength / 2, 1226 + roadLength / 2, 1899 + roadLength / 2, 2970 + roadLength / 2, 3045 + roadLength / 2,
					3588 + roadLength / 2, 4598 + roadLength / 2, 6102 + roadLength / 2, 5968 + roadLength / 2, 6822 + roadLength / 2,
					7817 + roadLength / 2};
			blueHouseX = new int[] {336, 1605, 2692, 3932, 5263, 7127, 8446, 2135 + roadLength / 2, 3183 + roadLength / 2,
					5047 + roadLength / 2, 6300 + roadLength / 2, 8168 + roadLength / 2};
			redHouseX = new int[] {168, 631, 739, 931, 1425, 2014, 2222, 2781, 3323, 3808, 4029, 4727, 4952, 5141, 5363, 5549, 6198,
					7024, 6916, 7442, 8070, 168 + roadLength / 2, 631 + roadLength / 2, 739 + roadLength / 2, 931 + roadLength / 2,
					1425 + roadLength / 2, 2014 + roadLength / 2, 2222 + roadLength / 2, 2781 + roadLength / 2, 3323 + roadLength / 2,
					3808 + roadLength / 2, 4029 + roadLength / 2, 4727 + roadLength / 2, 4952 + roadLength / 2, 5141 + roadLength / 2,
					5363 + roadLength / 2, 5549 + roadLength / 2, 6198 + roadLength / 2, 7024 + roadLength / 2, 6916 + roadLength / 2,
					7442 + roadLength / 2, 8070 + roadLength / 2};
			boxX = new int[] {510, 1138, 1850, 3522, 4800, 5887, 7339, 8258, 510 + roadLength / 2, 1138 + roadLength / 2,
					1850 + roadLength / 2, 3522 + roadLength / 2, 4800 + roadLength / 2, 5887 + roadLength / 2, 7339 + roadLength / 2,
					8258 + roadLength / 2};
			bricksX = new int[] {667, 2040, 4169, 5245, 6474, 2692, 667 + roadLength / 2, 2040 + roadLength / 2, 4169 + roadLength / 2,
					5245 + roadLength / 2, 6474 + roadLength / 2, 2692 + roadLength / 2};
			bricksY = new int[] {270, 263, 203, 270, 263, 203, 270, 263, 203, 270, 263, 203};
			carsX = new int[] {69, 319, 409, 840, 1170, 1659, 1930, 2190, 2420, 2500, 2840, 2900, 3135, 3295, 69 + roadLength / 2,
					319 + roadLength / 2, 409 + roadLength / 2, 840 + roadLength / 2, 1170 + roadLength / 2, 1659 + roadLength / 2,
					1930 + roadLength / 2, 2190 + roadLength / 2, 2420 + roadLength / 2, 2500 + roadLength / 2, 2840 + roadLength / 2,
					2900 + roadLength / 2, 3135 + roadLength / 2, 3295 + roadLength / 2};
			pumpX = new int[] {648, 2020, 3312, 1347 + roadLength / 2, 2717 + roadLength / 2};
			stopBoardX = new int[] {2835, 3757, 4652, 4696, 4741, 5674, 5718, 6915, 8049, 2205, 1364, 2835 + roadLength / 2,
					3757 + roadLength / 2, 4652 + roadLength / 2, 4696 + roadLength / 2, 4741 + roadLength / 2, 5674 + roadLength / 2,
					5718 + roadLength / 2, 6915 + roadLength / 2, 8049 + roadLength / 2, 2205 + roadLength / 2, 1364 + roadLength / 2};
			stopBoardY = new int[] {226, 226, 199, 199, 199, 226, 226, 199, 226, 199, 226, 226, 226, 226, 199, 199, 199, 226, 226,
					199, 226, 199, 226, 226};
			speedBreakerX = new int[] {315, 832, 1557, 2555, 3177, 3192, 3207, 3405, 4067, 4500, 4514, 5116, 5129, 5142, 6247, 6326,
					6342, 7781, 8591, 315 + roadLength / 2, 832 + roadLength / 2, 1557 + roadLength / 2, 2555 + roadLength / 2,
					3177 + roadLength / 2, 3192 + roadLength / 2, 3207 + roadLength / 2, 3405 + roadLength / 2, 4067 + roadLength / 2,
					4500 + roadLength / 2, 4514 + roadLength / 2, 5116 + roadLength / 2, 5129 + roadLength / 2, 5142 + roadLength / 2,
					6247 + roadLength / 2, 6326 + roadLength / 2, 6342 + roadLength / 2, 7781 + roadLength / 2, 8591 + roadLength / 2};
			railX = new int[] {104, 39, 252, 437, 502, 567, 698, 1015, 1080, 1145, 1361, 1505, 1694, 1759, 1824, 3262, 4345, 4498,
					4670, 5647, 5712, 5777, 6044, 6381, 6446, 6511, 6646, 6754, 7229, 7294, 7359, 7682, 7546, 7748, 8013, 8267, 8571,
					2441, 2506, 2571, 2868, 104 + roadLength / 2, 39 + roadLength / 2, 252 + roadLength / 2, 437 + roadLength / 2,
					502 + roadLength / 2, 567 + roadLength / 2, 698 + roadLength / 2, 1015 + roadLength / 2, 1080 + roadLength / 2,
					1145 + roadLength / 2, 1361 + roadLength / 2, 1505 + roadLength / 2, 1694 + roadLength / 2, 1759 + roadLength / 2,
					1824 + roadLength / 2, 3262 + roadLength / 2, 4345 + roadLength / 2, 4498 + roadLength / 2, 4670 + roadLength / 2,
					5647 + roadLength / 2, 5712 + roadLength / 2, 5777 + roadLength / 2, 6044 + roadLength / 2, 6381 + roadLength / 2,
					6446 + roadLength / 2, 6511 + roadLength / 2, 6646 + roadLength / 2, 6754 + roadLength / 2, 7229 + roadLength / 2,
					7294 + roadLength / 2, 7359 + roadLength / 2, 7682 + roadLength / 2, 7546 + roadLength / 2, 7748 + roadLength / 2,
					8013 + roadLength / 2, 8267 + roadLength / 2, 8571 + roadLength / 2, 2441 + roadLength / 2, 2506 + roadLength / 2,
					2571 + roadLength / 2, 2868 + roadLength / 2};
			pumpX = new int[] {648, 2020, 3312, 1347 + roadLength / 2, 2467 + roadLength / 2};
			pumpTimers = new int[] {0, 0, 0, 0, 0};
			dustbinX = new int[] {412, 235, 770, 987, 1671, 2111, 2768, 3176, 4001, 4936, 5125, 6291, 7438, 8238, 8429, 412 + roadLength / 2,
					235 + roadLength / 2, 770 + roadLength / 2, 987 + roadLength / 2, 1671 + roadLength / 2, 2111 + roadLength / 2,
					2768 + roadLength / 2, 3176 + roadLength / 2, 4001 + roadLength / 2, 4936 + roadLength / 2, 5125 + roadLength / 2,
					6291 + roadLength / 2, 7438 + roadLength / 2, 8238 + roadLength / 2, 8429 + roadLength / 2};
			medipackX = new int[] {2350, 1752, 2350 + roadLength / 2, 1752 + roadLength / 2, 881 + roadLength / 2};
			medipackTaken = new boolean[] {false, false, false, false, false};
			medipackTimers = new int[] {0, 0, 0, 0, 0};
			break;
		}
		case 5:
			// Level 5 reuses level 4's road and obstacles with three more blue houses, 15 in all,
			// and seven pumps and medipacks instead of five.
			targetSales = 12;
			railY = 160;
			roadLength = 17280;
			timeLimitSeconds = 120;
			timeLeftFrames = timeLimitSeconds * 30;
			maxFuel = 10;
			fuel = maxFuel;
			objectFrame = 0;
			whiteHouseX = new int[] {1055, 1771, 2566, 3513, 3663, 4235, 5868, 6564, 7937, 2491, 2416, 1055 + roadLength / 2,
					1771 + roadLength / 2, 2566 + roadLength / 2, 3513 + roadLength / 2, 3663 + roadLength / 2, 4235 + roadLength / 2,
					5868 + roadLength / 2, 6564 + roadLength / 2, 7937 + roadLength / 2, 2491 + roadLength / 2, 2416 + roadLength / 2};
			blackHouseX = new int[] {85, 1151, 1226, 1899, 2970, 3045, 3588, 4598, 6102, 5968, 6822, 7817, 85 + roadLength / 2,
					1151 + roadLength / 2, 1226 + roadLength / 2, 1899 + roadLength / 2, 2970 + roadLength / 2, 3045 + roadLength / 2,
					3588 + roadLength / 2, 4598 + roadLength / 2, 6102 + roadLength / 2, 5968 + roadLength / 2, 6822 + roadLength / 2,
					7817 + roadLength / 2};
			blueHouseX = new int[] {336, 1605, 2692, 3932, 4857, 5263, 7127, 8446, 844 + roadLength / 2, 2135 + roadLength / 2,
					3183 + roadLength / 2, 4138 + roadLength / 2, 5047 + roadLength / 2, 6300 + roadLength / 2, 8168 + roadLength / 2};
			redHouseX = new int[] {168, 631, 739, 931, 1425, 2014, 2222, 2781, 3323, 3808, 4029, 4727, 4952, 5141, 5363, 5549, 6198,
					7024, 6916, 7442, 8070, 168 + roadLength / 2, 631 + roadLength / 2, 739 + roadLength / 2, 931 + roadLength / 2,
					1425 + roadLength / 2, 2014 + roadLength / 2, 2222 + roadLength / 2, 2781 + roadLength / 2, 3323 + roadLength / 2,
					3808 + roadLength / 2, 4029 + roadLength / 2, 4727 + roadLength / 2, 4952 + roadLength / 2, 5141 + roadLength / 2,
					5363 + roadLength / 2, 5549 + roadLength / 2, 6198 + roadLength / 2, 7024 + roadLength / 2, 6916 + roadLength / 2,
					7442 + roadLength / 2, 8070 + roadLength / 2};
			boxX = new int[] {510, 1138, 1850, 3522, 4800, 5887, 7339, 8258, 510 + roadLength / 2, 1138 + roadLength / 2,
					1850 + roadLength / 2, 3522 + roadLength / 2, 4800 + roadLength / 2, 5887 + roadLength / 2, 7339 + roadLength / 2,
					8258 + roadLength / 2};
			bricksX = new int[] {667, 2040, 4169, 5245, 6474, 2692, 667 + roadLength / 2, 2040 + roadLength / 2, 4169 + roadLength / 2,
					5245 + roadLength / 2, 6474 + roadLength / 2, 2692 + roadLength / 2};
			bricksY = new int[] {270, 263, 203, 270, 263, 203, 270, 263, 203, 270, 263, 203};
			carsX = new int[] {69, 319, 409, 840, 1170, 1659, 1930, 2190, 2420, 2500, 2840, 2900, 3135, 3295, 69 + roadLength / 2,
					319 + roadLength / 2, 409 + roadLength / 2, 840 + roadLength / 2, 1170 + roadLength / 2, 1659 + roadLength / 2,
					1930 + roadLength / 2, 2190 + roadLength / 2, 2420 + roadLength / 2, 2500 + roadLength / 2, 2840 + roadLength / 2,
					2900 + roadLength / 2, 3135 + roadLength / 2, 3295 + roadLength / 2};
			stopBoardX = new int[] {2835, 3757, 4652, 4696, 4741, 5674, 5718, 6915, 8049, 2205, 1364, 2835 + roadLength / 2,
					3757 + roadLength / 2, 4652 + roadLength / 2, 4696 + roadLength / 2, 4741 + roadLength / 2, 5674 + roadLength / 2,
					5718 + roadLength / 2, 6915 + roadLength / 2, 8049 + roadLength / 2, 2205 + roadLength / 2, 1364 + roadLength / 2};
			stopBoardY = new int[] {226, 226, 199, 199, 199, 226, 226, 199, 226, 199, 226, 226, 226, 226, 199, 199, 199, 226, 226,
					199, 226, 199, 226, 226};
			speedBreakerX = new int[] {315, 832, 1557, 2555, 3177, 3192, 3207, 3405, 4067, 4500, 4514, 5116, 5129, 5142, 6247, 6326,
					6342, 7781, 8591, 315 + roadLength / 2, 832 + roadLength / 2, 1557 + roadLength / 2, 2555 + roadLength / 2,
					3177 + roadLength / 2, 3192 + roadLength / 2, 3207 + roadLength / 2, 3405 + roadLength / 2, 4067 + roadLength / 2,
					4500 + roadLength / 2, 4514 + roadLength / 2, 5116 + roadLength / 2, 5129 + roadLength / 2, 5142 + roadLength / 2,
					6247 + roadLength / 2, 6326 + roadLength / 2, 6342 + roadLength / 2, 7781 + roadLength / 2, 8591 + roadLength / 2};
			railX = new int[] {104, 39, 252, 437, 502, 567, 698, 1015, 1080, 1145, 1361, 1505, 1694, 1759, 1824, 3262, 4345, 4498,
					4670, 5647, 5712, 5777, 6044, 6381, 6446, 6511, 6646, 6754, 7229, 7294, 7359, 7682, 7546, 7748, 8013, 8267, 8571,
					2441, 2506, 2571, 2868, 104 + roadLength / 2, 39 + roadLength / 2, 252 + roadLength / 2, 437 + roadLength / 2,
					502 + roadLength / 2, 567 + roadLength / 2, 698 + roadLength / 2, 1015 + roadLength / 2, 1080 + roadLength / 2,
					1145 + roadLength / 2, 1361 + roadLength / 2, 1505 + roadLength / 2, 1694 + roadLength / 2, 1759 + roadLength / 2,
					1824 + roadLength / 2, 3262 + roadLength / 2, 4345 + roadLength / 2, 4498 + roadLength / 2, 4670 + roadLength / 2,
					5647 + roadLength / 2, 5712 + roadLength / 2, 5777 + roadLength / 2, 6044 + roadLength / 2, 6381 + roadLength / 2,
					6446 + roadLength / 2, 6511 + roadLength / 2, 6646 + roadLength / 2, 6754 + roadLength / 2, 7229 + roadLength / 2,
					7294 + roadLength / 2, 7359 + roadLength / 2, 7682 + roadLength / 2, 7546 + roadLength / 2, 7748 + roadLength / 2,
					8013 + roadLength / 2, 8267 + roadLength / 2, 8571 + roadLength / 2, 2441 + roadLength / 2, 2506 + roadLength / 2,
					2571 + roadLength / 2, 2868 + roadLength / 2};
			pumpX = new int[] {1224, 3052, 5445, 8333, 2315 + roadLength / 2, 4400 + roadLength / 2, 7595 + roadLength / 2};
			pumpTimers = new int[] {0, 0, 0, 0, 0, 0, 0};
			dustbinX = new int[] {412, 235, 770, 987, 1671, 2111, 2768, 3176, 4001, 4936, 5125, 6291, 7438, 8238, 8429, 412 + roadLength / 2,
					235 + roadLength / 2, 770 + roadLength / 2, 987 + roadLength / 2, 1671 + roadLength / 2, 2111 + roadLength / 2,
					2768 + roadLength / 2, 3176 + roadLength / 2, 4001 + roadLength / 2, 4936 + roadLength / 2, 5125 + roadLength / 2,
					6291 + roadLength / 2, 7438 + roadLength / 2, 8238 + roadLength / 2, 8429 + roadLength / 2};
			medipackX = new int[] {600, 2051, 3816, 7960, 1284 + roadLength / 2, 3238 + roadLength / 2, 6068 + roadLength / 2};
			medipackTaken = new boolean[] {false, false, false, false, false, false, false};
			medipackTimers = new int[] {0, 0, 0, 0, 0, 0, 0};
			break;
		}
	}
	
	// Rebuilds the object layout of the current level without resetting timers or position
	public final void reloadLevel()
	{
		// Unlike loadLevel it never assigns roadLength, so roadLength must already hold this
		// level's value: the second copy of each layout is placed at roadLength / 2, for example
		// 3500 when level 3's road is 7000.
		freeArrays();
		switch (level)
		{
		default:
			break;
		case 1:
			// Besides the arrays only targetSales, and for levels 3 to 5 railY, are set; scrollX,
			// carX, time, fuel, earnings and todaySales keep their values, and levels 1 and 2 keep
			// whatever railY already holds.
			targetSales = 3;
			whiteHouseX = new int[] {1680, 1104, 436, 234, 1680 + roadLength / 2, 1104 + roadLength / 2, 436 + roadLength / 2,
					234 + roadLength / 2};
			blackHouseX = new int[] {2040, 1587, 991, 535, 4, 2040 + roadLength / 2, 1587 + roadLength / 2, 991 + roadLength / 2,
					535 + roadLength / 2, 4 + roadLength / 2};
			blueHouseX = new int[] {1948, 1222, 335, 1485 + roadLength / 2, 879 + roadLength / 2};
			redHouseX = new int[] {1852, 779, 134, 1852 + roadLength / 2, 779 + roadLength / 2, 134 + roadLength / 2};
			boxX = new int[] {173, 1600, 173 + roadLength / 2, 1600 + roadLength / 2};
			bricksX = new int[] {377, 1097, 2057, 377 + roadLength / 2, 1097 + roadLength / 2, 2057 + roadLength / 2};
			bricksY = new int[] {270, 263, 203, 270, 263, 203};
			carsX = new int[] {69, 319, 409, 840, 1170, 1659, 1930, 69 + roadLength / 2, 319 + roadLength / 2, 409 + roadLength / 2,
					840 + roadLength / 2, 1170 + roadLength / 2, 1659 + roadLength / 2, 1930 + roadLength / 2};
			stopBoardX = new int[] {441, 964, 1362, 1836, 441 + roadLength / 2, 964 + roadLength / 2, 1362 + roadLength / 2,
					1836 + roadLength / 2};
			stopBoardY = new int[] {202, 203, 242, 241, 202, 203, 242, 241};
			speedBreakerX = new int[] {157, 767, 1447, 157 + roadLength / 2, 767 + roadLength / 2, 1447 + roadLength / 2};
			railX = new int[] {66, 129, 192, 438, 501, 564, 752, 815, 950, 1171, 1442, 1572, 1635, 1838, 1901, 2041, 2104,
					66 + roadLength / 2, 129 + roadLength / 2, 192 + roadLength / 2, 438 + roadLength / 2, 501 + roadLength / 2,
					564 + roadLength / 2, 752 + roadLength / 2, 815 + roadLength / 2, 950 + roadLength / 2, 1171 + roadLength / 2,
					1442 + roadLength / 2, 1572 + roadLength / 2, 1635 + roadLength / 2, 1838 + roadLength / 2, 1901 + roadLength / 2,
					2041 + roadLength / 2, 2104 + roadLength / 2};
			pumpX = new int[] {1347, 1347 + roadLength / 2};
			pumpTimers = new int[] {0, 0};
			dustbinX = new int[] {414, 1095, 1547, 1815, 2016, 414 + roadLength / 2, 1095 + roadLength / 2, 1547 + roadLength / 2,
					1815 + roadLength / 2, 2016 + roadLength / 2};
			medipackX = new int[] {1752, 1752 + roadLength / 2};
			medipackTaken = new boolean[] {false, false};
			medipackTimers = new int[] {0, 0};
			break;
		case 2:
			targetSales = 5;
			whiteHouseX = new int[] {1680, 436, 1680 + roadLength / 2, 436 + roadLength / 2};
			blackHouseX = new int[] {2040, 1587, 2040 + roadLength / 2, 1587 + roadLength / 2};
			blueHouseX = new int[] {1948, 1222, 769, 115, 1485 + roadLength / 2, 999 + roadLength / 2, 335 + roadLength / 2};
			redHouseX = new int[] {1852, 1107, 879, 234, 1852 + roadLength / 2, 1107 + roadLength / 2, 879 + roadLength / 2,
					234 + roadLength / 2};
			boxX = new int[] {173, 1600, 173 + roadLength / 2, 1600 + roadLength / 2};
			bricksX = new int[] {377, 1097, 2057, 377 + roadLength / 2, 1097 + roadLength / 2, 2057 + roadLength / 2};
			bricksY = new int[] {270, 263, 203, 270, 263, 203};
			carsX = new int[] {69, 319, 409, 840, 1170, 1659, 1930, 69 + roadLength / 2, 319 + roadLength / 2, 409 + roadLength / 2,
					840 + roadLength / 2, 1170 + roadLength / 2, 1659 + roadLength / 2, 1930 + roadLength / 2};
			stopBoardX = new int[] {441, 964, 1362, 1836, 441 + roadLength / 2, 964 + roadLength / 2, 1362 + roadLength / 2,
					1836 + roadLength / 2};
			stopBoardY = new int[] {202, 203, 242, 241, 202, 203, 242, 241};
			speedBreakerX = new int[] {157, 767, 1447, 157 + roadLength / 2, 767 + roadLength / 2, 1447 + roadLength / 2};
			railX = new int[] {66, 129, 192, 438, 501, 564, 752, 815, 950, 1171, 1442, 1572, 1635, 1838, 1901, 2041, 2104,
					66 + roadLength / 2, 129 + roadLength / 2, 192 + roadLength / 2, 438 + roadLength / 2, 501 + roadLength / 2,
					564 + roadLength / 2, 752 + roadLength / 2, 815 + roadLength / 2, 950 + roadLength / 2, 1171 + roadLength / 2,
					1442 + roadLength / 2, 1572 + roadLength / 2, 1635 + roadLength / 2, 1838 + roadLength / 2,
					1901 + roadLength / 2, 2041 + roadLength / 2, 2104 + roadLength / 2};
			pumpX = new int[] {1347, 1347 + roadLength / 2};
			pumpTimers = new int[] {0, 0};
			dustbinX = new int[] {4, 414, 1095, 1547, 1815, 2016, 4 + roadLength / 2, 414 + roadLength / 2, 1095 + roadLength / 2,
					1547 + roadLength / 2, 1815 + roadLength / 2, 2016 + roadLength / 2};
			medipackX = new int[] {1752, 1752 + roadLength / 2};
			medipackTaken = new boolean[] {false, false};
			medipackTimers = new int[] {0, 0};
			break;
		case 3:
		{
			railY = 160;
			targetSales = 7;
			whiteHouseX = new int[] {1680, 2265, 3378, 927, 359, 1680 + roadLength / 2, 2265 + roadLength / 2, 3378 + roadLength / 2,
					927 + roadLength / 2, 359 + roadLength / 2};
			blackHouseX = new int[] {2040, 2433, 3144, 2773, 1503, 742, 37, 2040 + roadLength / 2, 2433 + roadLength / 2,
					3144 + roadLength / 2, 2773 + roadLength / 2, 1503 + roadLength / 2, 742 + roadLength / 2, 37 + roadLength / 2};
			blueHouseX = new int[] {3231, 2638, 1948, 1276, 845, 2914 + roadLength / 2, 2350 + roadLength / 2, 1586 + roadLength / 2,
					1029 + roadLength / 2, 441 + roadLength / 2};
			redHouseX = new int[] {2555, 2998, 2123, 1767, 1111, 119, 569, 2555 + roadLength / 2, 2998 + roadLength / 2,
					2123 + roadLength / 2, 1767 + roadLength / 2, 1111 + roadLength / 2, 119 + roadLength / 2, 569 + roadLength / 2};
			boxX = new int[] {173, 1600, 173 + roadLength / 2, 1600 + roadLength / 2};
			bricksX = new int[] {377, 1097, 2057, 377 + roadLength / 2, 1097 + roadLength / 2, 2057 + roadLength / 2};
			bricksY = new int[] {270, 263, 203, 270, 263, 203};
			carsX = new int[] {69, 319, 409, 840, 1170, 1659, 1930, 2190, 2420, 2500, 2840, 2900, 3135, 3295, 69 + roadLength / 2,
					319 + roadLength / 2, 409 + roadLength / 2, 840 + roadLength / 2, 1170 + roadLength / 2, 1659 + roadLength / 2,
					1930 + roadLength / 2, 2190 + roadLength / 2, 2420 + roadLength / 2, 2500 + roadLength / 2, 2840 + roadLength / 2,
					2900 + roadLength / 2, 3135 + roadLength / 2, 3295 + roadLength / 2};
			stopBoardX = new int[] {441, 964, 1362, 1836, 2100, 2600, 3100, 441 + roadLength / 2, 964 + roadLength / 2,
					1362 + roadLength / 2, 1836 + roadLength / 2, 2100 + roadLength / 2, 2600 + roadLength / 2,
					3100 + roadLength / 2};
			stopBoardY = new int[] {202, 203, 242, 241, 210, 220, 203, 202, 203, 242, 241, 210, 220, 203};
			speedBreakerX = new int[] {157, 767, 1447, 1800, 2500, 3000, 157 + roadLength / 2, 767 + roadLength / 2, 1447 + roadLength / 2,
					1800 + roadLength / 2, 2500 + roadLength / 2, 3000 + roadLength / 2};
			railX = new int[] {129, 192, 438, 501, 564, 752, 815, 950, 1171, 1442, 1572, 1635, 1838, 1901, 2122, 2185, 2414, 2477,
					2540, 2820, 2883, 2946, 3096, 3159, 3420, 129 + roadLength / 2, 192 + roadLength / 2, 438 + roadLength / 2,
					501 + roadLength / 2, 564 + roadLength / 2, 752 + roadLength / 2, 815 + roadLength / 2, 950 + roadLength / 2,
					1171 + roadLength / 2, 1442 + roadLength / 2, 1572 + roadLength / 2, 1635 + roadLength / 2, 1838 + roadLength / 2,
					1901 + roadLength / 2, 2122 + roadLength / 2, 2185 + roadLength / 2, 2414 + roadLength / 2, 2477 + roadLength / 2,
					2540 + roadLength / 2, 2820 + roadLength / 2, 2883 + roadLength / 2, 2946 + roadLength / 2, 3096 + roadLength / 2,
					3159 + roadLength / 2, 3420 + roadLength / 2};
			pumpX = new int[] {648, 2020, 3312, 1347 + roadLength / 2, 2717 + roadLength / 2};
			pumpTimers = new int[] {0, 0, 0, 0, 0};
			dustbinX = new int[] {4, 414, 1095, 1547, 1815, 2016, 66, 4 + roadLength / 2, 414 + roadLength / 2, 1095 + roadLength / 2,
					1547 + roadLength / 2, 1815 + roadLength / 2, 2016 + roadLength / 2, 66 + roadLength / 2};
			medipackX = new int[] {2350, 1752, 2350 + roadLength / 2, 1752 + roadLength / 2, 881 + roadLength / 2};
			medipackTaken = new boolean[] {false, false, false, false, false};
			medipackTimers = new int[] {0, 0, 0, 0, 0};
			break;
		}
		case 4:
		{
			railY = 160;
			targetSales = 10;
			whiteHouseX = new int[] {1055, 1771, 2566, 3513, 3663, 4235, 5868, 6564, 7937, 2491, 2416, 1055 + roadLength / 2,
					1771 + roadLength / 2, 2566 + roadLength / 2, 3513 + roadLength / 2, 3663 + roadLength / 2, 4235 + roadLength / 2,
					5868 + roadLength / 2, 6564 + roadLength / 2, 7937 + roadLength / 2, 2491 + roadLength / 2, 2416 + roadLength / 2};
			blackHouseX = new int[] {85, 1151, 1226, 1899, 2970, 3045, 3588, 4598, 6102, 5968, 6822, 7817, 85 + roadLength / 2,
					1151 + roadLength / 2, 1226 + roadLength / 2, 1899 + roadLength / 2, 2970 + roadLength / 2, 3045 + roadLength / 2,
					3588 + roadLength / 2, 4598 + roadLength / 2, 6102 + roadLength / 2, 5968 + roadLength / 2, 6822 + roadLength / 2,
					7817 + roadLength / 2};
			blueHouseX = new int[] {336, 1605, 2692, 3932, 5263, 7127, 8446, 2135 + roadLength / 2, 3183 + roadLength / 2,
					5047 + roadLength / 2, 6300 + roadLength / 2, 8168 + roadLength / 2};
			redHouseX = new int[] {168, 631, 739, 931, 1425, 2014, 2222, 2781, 3323, 3808, 4029, 4727, 4952, 5141, 5363, 5549, 6198,
					7024, 6916, 7442, 8070, 168 + roadLength / 2, 631 + roadLength / 2, 739 + roadLength / 2, 931 + roadLength / 2,
					1425 + roadLength / 2, 2014 + roadLength / 2, 2222 + roadLength / 2, 2781 + roadLength / 2, 3323 + roadLength / 2,
					3808 + roadLength / 2, 4029 + roadLength / 2, 4727 + roadLength / 2, 4952 + roadLength / 2, 5141 + roadLength / 2,
					5363 + roadLength / 2, 5549 + roadLength / 2, 6198 + roadLength / 2, 7024 + roadLength / 2, 6916 + roadLength / 2,
					7442 + roadLength / 2, 8070 + roadLength / 2};
			boxX = new int[] {510, 1138, 1850, 3522, 4800, 5887, 7339, 8258, 510 + roadLength / 2, 1138 + roadLength / 2,
					1850 + roadLength / 2, 3522 + roadLength / 2, 4800 + roadLength / 2, 5887 + roadLength / 2, 7339 + roadLength / 2,
					8258 + roadLength / 2};
			bricksX = new int[] {667, 2040, 4169, 5245, 6474, 2692, 667 + roadLength / 2, 2040 + roadLength / 2, 4169 + roadLength / 2,
					5245 + roadLength / 2, 6474 + roadLength / 2, 2692 + roadLength / 2};
			bricksY = new int[] {270, 263, 203, 270, 263, 203, 270, 263, 203, 270, 263, 203};
			carsX = new int[] {69, 319, 409, 840, 1170, 1659, 1930, 2190, 2420, 2500, 2840, 2900, 3135, 3295, 69 + roadLength / 2,
					319 + roadLength / 2, 409 + roadLength / 2, 840 + roadLength / 2, 1170 + roadLength / 2, 1659 + roadLength / 2,
					1930 + roadLength / 2, 2190 + roadLength / 2, 2420 + roadLength / 2, 2500 + roadLength / 2, 2840 + roadLength / 2,
					2900 + roadLength / 2, 3135 + roadLength / 2, 3295 + roadLength / 2};
			stopBoardX = new int[] {2835, 3757, 4652, 4696, 4741, 5674, 5718, 6915, 8049, 2205, 1364, 2835 + roadLength / 2,
					3757 + roadLength / 2, 4652 + roadLength / 2, 4696 + roadLength / 2, 4741 + roadLength / 2, 5674 + roadLength / 2,
					5718 + roadLength / 2, 6915 + roadLength / 2, 8049 + roadLength / 2, 2205 + roadLength / 2, 1364 + roadLength / 2};
			stopBoardY = new int[] {226, 226, 199, 199, 199, 226, 226, 199, 226, 199, 226, 226, 226, 226, 199, 199, 199, 226, 226,
					199, 226, 199, 226, 226};
			speedBreakerX = new int[] {315, 832, 1557, 2555, 3177, 3192, 3207, 3405, 4067, 4500, 4514, 5116, 5129, 5142, 6247, 6326,
					6342, 7781, 8591, 315 + roadLength / 2, 832 + roadLength / 2, 1557 + roadLength / 2, 2555 + roadLength / 2,
					3177 + roadLength / 2, 3192 + roadLength / 2, 3207 + roadLength / 2, 3405 + roadLength / 2, 4067 + roadLength / 2,
					4500 + roadLength / 2, 4514 + roadLength / 2, 5116 + roadLength / 2, 5129 + roadLength / 2, 5142 + roadLength / 2,
					6247 + roadLength / 2, 6326 + roadLength / 2, 6342 + roadLength / 2, 7781 + roadLength / 2, 8591 + roadLength / 2};
			railX = new int[] {104, 39, 252, 437, 502, 567, 698, 1015, 1080, 1145, 1361, 1505, 1694, 1759, 1824, 3262, 4345, 4498,
					4670, 5647, 5712, 5777, 6044, 6381, 6446, 6511, 6646, 6754, 7229, 7294, 7359, 7682, 7546, 7748, 8013, 8267, 8571,
					2441, 2506, 2571, 2868, 104 + roadLength / 2, 39 + roadLength / 2, 252 + roadLength / 2, 437 + roadLength / 2,
					502 + roadLength / 2, 567 + roadLength / 2, 698 + roadLength / 2, 1015 + roadLength / 2, 1080 + roadLength / 2,
					1145 + roadLength / 2, 1361 + roadLength / 2, 1505 + roadLength / 2, 1694 + roadLength / 2, 1759 + roadLength / 2,
					1824 + roadLength / 2, 3262 + roadLength / 2, 4345 + roadLength / 2, 4498 + roadLength / 2, 4670 + roadLength / 2,
					5647 + roadLength / 2, 5712 + roadLength / 2, 5777 + roadLength / 2, 6044 + roadLength / 2, 6381 + roadLength / 2,
					6446 + roadLength / 2, 6511 + roadLength / 2, 6646 + roadLength / 2, 6754 + roadLength / 2, 7229 + roadLength / 2,
					7294 + roadLength / 2, 7359 + roadLength / 2, 7682 + roadLength / 2, 7546 + roadLength / 2, 7748 + roadLength / 2,
					8013 + roadLength / 2, 8267 + roadLength / 2, 8571 + roadLength / 2, 2441 + roadLength / 2, 2506 + roadLength / 2,
					2571 + roadLength / 2, 2868 + roadLength / 2};
			pumpX = new int[] {648, 2020, 3312, 1147 + roadLength / 2, 2717 + roadLength / 2};
			pumpTimers = new int[] {0, 0, 0, 0, 0};
			dustbinX = new int[] {412, 235, 770, 987, 1671, 2111, 2768, 3176, 4001, 4936, 5125, 6291, 7438, 8238, 8429, 412 + roadLength / 2,
					235 + roadLength / 2, 770 + roadLength / 2, 987 + roadLength / 2, 1671 + roadLength / 2, 2111 + roadLength / 2,
					2768 + roadLength / 2, 3176 + roadLength / 2, 4001 + roadLength / 2, 4936 + roadLength / 2, 5125 + roadLength / 2,
					6291 + roadLength / 2, 7438 + roadLength / 2, 8238 + roadLength / 2, 8429 + roadLength / 2};
			medipackX = new int[] {2350, 1752, 2350 + roadLength / 2, 1752 + roadLength / 2, 881 + roadLength / 2};
			medipackTaken = new boolean[] {false, false, false, false, false};
			medipackTimers = new int[] {0, 0, 0, 0, 0};
			break;
		}
		case 5:
		{
			railY = 160;
			targetSales = 12;
			whiteHouseX = new int[] {1055, 1771, 2566, 3513, 3663, 4235, 5868, 6564, 7937, 2491, 2416, 1055 + roadLength / 2,
					1771 + roadLength / 2, 2566 + roadLength / 2, 3513 + roadLength / 2, 3663 + roadLength / 2, 4235 + roadLength / 2,
					5868 + roadLength / 2, 6564 + roadLength / 2, 7937 + roadLength / 2, 2491 + roadLength / 2, 2416 + roadLength / 2};
			blackHouseX = new int[] {85, 1151, 1226, 1899, 2970, 3045, 3588, 4598, 6102, 5968, 6822, 7817, 85 + roadLength / 2,
					1151 + roadLength / 2, 1226 + roadLength / 2, 1899 + roadLength / 2, 2970 + roadLength / 2, 3045 + roadLength / 2,
					3588 + roadLength / 2, 4598 + roadLength / 2, 6102 + roadLength / 2, 5968 + roadLength / 2, 6822 + roadLength / 2,
					7817 + roadLength / 2};
			blueHouseX = new int[] {336, 1605, 2692, 3932, 4857, 5263, 7127, 8446, 844 + roadLength / 2, 2135 + roadLength / 2,
					3183 + roadLength / 2, 4138 + roadLength / 2, 5047 + roadLength / 2, 6300 + roadLength / 2, 8168 + roadLength / 2};
			redHouseX = new int[] {168, 631, 739, 931, 1425, 2014, 2222, 2781, 3323, 3808, 4029, 4727, 4952, 5141, 5363, 5549, 6198,
					7024, 6916, 7442, 8070, 168 + roadLength / 2, 631 + roadLength / 2, 739 + roadLength / 2, 931 + roadLength / 2,
					1425 + roadLength / 2, 2014 + roadLength / 2, 2222 + roadLength / 2, 2781 + roadLength / 2, 3323 + roadLength / 2,
					3808 + roadLength / 2, 4029 + roadLength / 2, 4727 + roadLength / 2, 4952 + roadLength / 2, 5141 + roadLength / 2,
					5363 + roadLength / 2, 5549 + roadLength / 2, 6198 + roadLength / 2, 7024 + roadLength / 2, 6916 + roadLength / 2,
					7442 + roadLength / 2, 8070 + roadLength / 2};
			boxX = new int[] {510, 1138, 1850, 3522, 4800, 5887, 7339, 8258, 510 + roadLength / 2, 1138 + roadLength / 2,
					1850 + roadLength / 2, 3522 + roadLength / 2, 4800 + roadLength / 2, 5887 + roadLength / 2, 7339 + roadLength / 2,
					8258 + roadLength / 2};
			bricksX = new int[] {667, 2040, 4169, 5245, 6474, 2692, 667 + roadLength / 2, 2040 + roadLength / 2, 4169 + roadLength / 2,
					5245 + roadLength / 2, 6474 + roadLength / 2, 2692 + roadLength / 2};
			bricksY = new int[] {270, 263, 203, 270, 263, 203, 270, 263, 203, 270, 263, 203};
			carsX = new int[] {69, 319, 409, 840, 1170, 1659, 1930, 2190, 2420, 2500, 2840, 2900, 3135, 3295, 69 + roadLength / 2,
					319 + roadLength / 2, 409 + roadLength / 2, 840 + roadLength / 2, 1170 + roadLength / 2, 1659 + roadLength / 2,
					1930 + roadLength / 2, 2190 + roadLength / 2, 2420 + roadLength / 2, 2500 + roadLength / 2, 2840 + roadLength / 2,
					2900 + roadLength / 2, 3135 + roadLength / 2, 3295 + roadLength / 2};
			stopBoardX = new int[] {2835, 3757, 4652, 4696, 4741, 5674, 5718, 6915, 8049, 2205, 1364, 2835 + roadLength / 2,
					3757 + roadLength / 2, 4652 + roadLength / 2, 4696 + roadLength / 2, 4741 + roadLength / 2, 5674 + roadLength / 2,
					5718 + roadLength / 2, 6915 + roadLength / 2, 8049 + roadLength / 2, 2205 + roadLength / 2, 1364 + roadLength / 2};
			stopBoardY = new int[] {226, 226, 199, 199, 199, 226, 226, 199, 226, 199, 226, 226, 226, 226, 199, 199, 199, 226, 226,
					199, 226, 199, 226, 226};
			speedBreakerX = new int[] {315, 832, 1557, 2555, 3177, 3192, 3207, 3405, 4067, 4500, 4514, 5116, 5129, 5142, 6247, 6326,
					6342, 7781, 8591, 315 + roadLength / 2, 832 + roadLength / 2, 1557 + roadLength / 2, 2555 + roadLength / 2,
					3177 + roadLength / 2, 3192 + roadLength / 2, 3207 + roadLength / 2, 3405 + roadLength / 2, 4067 + roadLength / 2,
					4500 + roadLength / 2, 4514 + roadLength / 2, 5116 + roadLength / 2, 5129 + roadLength / 2, 5142 + roadLength / 2,
					6247 + roadLength / 2, 6326 + roadLength / 2, 6342 + roadLength / 2, 7781 + roadLength / 2, 8591 + roadLength / 2};
			railX = new int[] {104, 39, 252, 437, 502, 567, 698, 1015, 1080, 1145, 1361, 1505, 1694, 1759, 1824, 3262, 4345, 4498,
					4670, 5647, 5712, 5777, 6044, 6381, 6446, 6511, 6646, 6754, 7229, 7294, 7359, 7682, 7546, 7748, 8013, 8267, 8571,
					2441, 2506, 2571, 2868, 104 + roadLength / 2, 39 + roadLength / 2, 252 + roadLength / 2, 437 + roadLength / 2,
					502 + roadLength / 2, 567 + roadLength / 2, 698 + roadLength / 2, 1015 + roadLength / 2, 1080 + roadLength / 2,
					1145 + roadLength / 2, 1361 + roadLength / 2, 1505 + roadLength / 2, 1694 + roadLength / 2, 1759 + roadLength / 2,
					1824 + roadLength / 2, 3262 + roadLength / 2, 4345 + roadLength / 2, 4498 + roadLength / 2, 4670 + roadLength / 2,
					5647 + roadLength / 2, 5712 + roadLength / 2, 5777 + roadLength / 2, 6044 + roadLength / 2, 6381 + roadLength / 2,
					6446 + roadLength / 2, 6511 + roadLength / 2, 6646 + roadLength / 2, 6754 + roadLength / 2, 7229 + roadLength / 2,
					7294 + roadLength / 2, 7359 + roadLength / 2, 7682 + roadLength / 2, 7546 + roadLength / 2, 7748 + roadLength / 2,
					8013 + roadLength / 2, 8267 + roadLength / 2, 8571 + roadLength / 2, 2441 + roadLength / 2, 2506 + roadLength / 2,
					2571 + roadLength / 2, 2868 + roadLength / 2};
			pumpX = new int[] {1224, 3052, 5445, 8333, 2315 + roadLength / 2, 4400 + roadLength / 2, 7595 + roadLength / 2};
			pumpTimers = new int[] {0, 0, 0, 0, 0, 0, 0};
			dustbinX = new int[] {412, 235, 770, 987, 1671, 2111, 2768, 3176, 4001, 4936, 5125, 6291, 7438, 8238, 8429, 412 + roadLength / 2,
					235 + roadLength / 2, 770 + roadLength / 2, 987 + roadLength / 2, 1671 + roadLength / 2, 2111 + roadLength / 2,
					2768 + roadLength / 2, 3176 + roadLength / 2, 4001 + roadLength / 2, 4936 + roadLength / 2, 5125 + roadLength / 2,
					6291 + roadLength / 2, 7438 + roadLength / 2, 8238 + roadLength / 2, 8429 + roadLength / 2};
			medipackX = new int[] {600, 2051, 3816, 7960, 1284 + roadLength / 2, 3238 + roadLength / 2, 6068 + roadLength / 2};
			medipackTaken = new boolean[] {false, false, false, false, false, false, false};
			medipackTimers = new int[] {0, 0, 0, 0, 0, 0, 0};
			break;
		}
		}
	}

	/**
	 * Same release of every layout array as clearArrays, used by reloadLevel before it rebuilds
	 * them.
	 */
	private void freeArrays()
	{
		whiteHouseX = (blackHouseX = (blueHouseX = (redHouseX = (boxX = (bricksX = (bricksY = (carsX = (stopBoardX = (stopBoardY = (speedBreakerX = (railX = (pumpX = (pumpTimers = (dustbinX = (medipackX = (medipackTimers = null))))))))))))))));
		medipackTaken = null;
	}
	
	/**
	 * Only a call made while unpaused acts: pendingResume makes the run loop save the game once,
	 * and setting paused ends the loop's inner repaint loop.
	 */
	public final void pauseGame()
	{
		if (!midlet.saveManager.paused)
		{
			pendingResume = true;
			midlet.saveManager.paused = true;
		}
	}
	
	/**
	 * Reached after a game ends, from the result screen or the name form; when the game is not
	 * paused it is finished, so hasSave is cleared before control returns to the midlet.
	 */
	private void resumeGame()
	{
		if (!midlet.saveManager.paused)
		{
			midlet.saveManager.hasSave = false;
		}
		midlet.resumeMidlet();
	}
	
	/**
	 * Clearing paused lets a run loop that is still the current thread enter its repaint loop
	 * again.
	 */
	public final void clearPauseFlag()
	{
		midlet.saveManager.paused = false;
	}

	public DeliveryGame(Skelton midlet)
	{
        super();
        okCommand = new Command("Ok", Command.OK, 0);
        // isIntro is set only here, so the keypad overlay appears once per canvas instance, not
        // once per level.
        isIntro = true;
        canThrow = true;
        // initLevelData must run before initConstants, which overrides some of its values.
        this.initLevelData();
		setFullScreenMode(true);
		this.midlet = midlet;
		// Names are limited to 5 characters with no input constraint.
		nameField = new TextField("Name : ", "", 5, TextField.ANY);
		nameForm = new Form("Enter Name");
		nameForm.addCommand(okCommand);
		nameForm.setCommandListener(this);
		nameForm.append(nameField);
		initConstants();
	}
	
	// Inserts the score with the entered name into the five-entry high score table
	public final void commandAction(Command command, Displayable displayable)
	{
		if (command == okCommand)
		{
			// An empty name skips the table but still leaves the game below.
			String input = nameField.getString();
			if (input.length() != 0)
			{
				// scores is kept highest first; the score goes into the first slot it strictly
				// beats, so a tie lands below the existing equal entry, and a score beating none
				// is not stored.
				for (byte pos = 0; pos < 5; pos++)
				{
					if (score > midlet.saveManager.scores[pos])
					{
						// Shift the lower entries down one place, dropping the fifth. Example:
						// scores 500, 400, 300, 200, 100 and a score of 350 become 500, 400, 350,
						// 300, 200.
						for (int j = 4; j > pos; j--)
						{
							midlet.saveManager.scores[j] = midlet.saveManager.scores[j - 1];
							midlet.saveManager.names[j] = midlet.saveManager.names[j - 1];
						}
						midlet.saveManager.scores[pos] = score;
						midlet.saveManager.names[pos] = input;
						break;
					}
				}
			}
			this.resumeGame();
			// Cleared so the next name entry starts empty.
			nameField.setString("");
		}
	}
	
	/**
	 * Layout constants for a 240 by 320 screen; roadLength, timeLimitSeconds and maxFuel set here
	 * are replaced per level by loadLevel.
	 */
	private void initConstants()
	{
		screenWidth = 240;
		screenHeight = 320;

		roadLength = 2400;
		scrollX = 0;
		carX = 30;
		carY = 195;
		sunX = 80;
		sunY = 34;
		houseY = 87;
		layer1Y = 35;
		treeY = 87;
		boxY = 173;
		carImageY = 160;
		railY = 172;
		dustbinY = 175;
		pumpY = 122;
		speedBreakerY = 219;
		carOffsetX = 40;
		carOffsetY = 37;
		hitBoxWidth = 18;
		hitBoxHeight = 20;
		objectStopY = 154;
		medipackY = 250;
		timeLimitSeconds = 120;
		maxFuel = 100;
		resultX = 132;
		resultY = 210;
		// The result card is centred at 110, 204 and the result image at 132, 210.
		cardX = screenWidth / 2 - 10;
		cardY = screenHeight / 2 + 44;
		carWidth = 61;
		carHeight = 56;
		slowSpeed = 2;
		fastSpeed = 5;
		// Popups sit 28 pixels below the top of the houses, at y 115.
		popupY = houseY + 28;
		lineHeight = 20;
	}
	
	public final void keyPressed(int keyCode)
	{
		// The right soft key means No on the game over screen and pause during play; on the level
		// complete and won screens it does nothing.
		if (keyCode == midlet.rightSoftKeyCode)
		{
			if (isGameOver)
			{
				// scores[4] is the lowest table entry; a score that does not beat it skips name
				// entry and leaves at once.
				if (score <= midlet.saveManager.scores[4])
				{
					resumeGame();
				}
				else
				{
					midlet.display.setCurrent(nameForm);
				}
				isLevelComplete = false;
				isGameWon = false;
				isGameOver = false;
			}
			else if (!isLevelComplete && !isGameWon)
			{
				pauseGame();
			}
		}
		// The left soft key or select acts as Next, Ok or Yes depending on which result screen is
		// up.
		if (keyCode == midlet.leftSoftKeyCode || keyCode == midlet.selectKeyCode)
		{
			if (isLevelComplete)
			{
				// Advancing the level before loadLevel makes it build the next layout; the next
				// level's backdrop is loaded by showNotify when the canvas is shown again after
				// the briefing.
				level = level + 1;
				loadLevel();
				isLevelComplete = false;

				showLevelMessage();
			}
			else if (isGameWon)
			{
				isGameOver = false;
				isGameWon = false;
				if (score <= midlet.saveManager.scores[4])
					resumeGame();
				else
					midlet.display.setCurrent(nameForm);
			}
			else if (isGameOver)
			{
				// Retrying keeps the level but zeroes score as well as earnings, and shows the
				// level's briefing before play resumes.
				score = 0;
				earnings = 0;
				if (level == 1)
					midlet.textForm.wrapText("LEVEL " + level
							+ "\nDeliver 3 objects in blue house and avoid other red houses.\nStop at the Petrol Pump to refill Petrol.\nDrive over medipacks to collect them.\nAvoid the obstacles by changing lanes!");
				else if (level == 2)
					midlet.textForm.wrapText("LEVEL " + level
							+ "\nDeliver 5 objects in blue house and avoid other red houses.\nStop at the Petrol Pump to refill Petrol.\nDrive over medipacks to collect them.\nAvoid the obstacles by changing lanes!");
				else if (level == 3)
					midlet.textForm.wrapText("LEVEL " + level
							+ "\nDeliver 7 objects in blue house and avoid other red houses.\nStop at the Petrol Pump to refill Petrol.\nDrive over medipacks to collect them.\nAvoid the obstacles by changing lanes!");
				else if (level == 4)
					midlet.textForm.wrapText("LEVEL " + level
							+ "\nDeliver 10 objects in blue house and avoid other red houses.\nStop at the Petrol Pump to refill Petrol.\nDrive over medipacks to collect them.\nAvoid the obstacles by changing lanes!");
				else if (level == 5)
					midlet.textForm.wrapText("LEVEL " + level
							+ "\nDeliver 12 objects in blue house and avoid other red houses.\nStop at the Petrol Pump to refill Petrol.\nDrive over medipacks to collect them.\nAvoid the obstacles by changing lanes!");
				midlet.display.setCurrent(midlet.textForm);
				midlet.textForm.addCommand(midlet.nextCommand);
				loadLevel();
			}
			// Reached on every left soft or select press, including during play, where the flags
			// are already false.
			isLevelComplete = false;
			isGameWon = false;
			isGameOver = false;
		}
		// Each direction key sets exactly one of the four flags and clears the rest; updateGame
		// reads them on the next frame.
		switch (this.getGameAction(keyCode))
		{
		case Canvas.UP:
			upPressed = true;
			downPressed = false;
			leftPressed = false;
			rightPressed = false;
			repaint();
			break;
		case Canvas.DOWN:
			upPressed = false;
			downPressed = true;
			leftPressed = false;
			rightPressed = false;
			repaint();
			break;
		case Canvas.LEFT:
			upPressed = false;
			downPressed = false;
			leftPressed = true;
			rightPressed = false;
			// LEFT stops the car: the road only scrolls while accelerating is true, and nothing
			// moves the car backwards.
			accelerating = false;
			repaint();
			break;
		case Canvas.RIGHT:
			upPressed = false;
			downPressed = false;
			leftPressed = false;
			rightPressed = true;
			// RIGHT latches accelerating, which keyReleased does not clear, so the car keeps
			// rolling at slowSpeed after release; holding RIGHT, through rightPressed, selects
			// fastSpeed.
			accelerating = true;
			repaint();
			break;
		case Canvas.FIRE: // throw an object
			if (canThrow)
			{
				if (objectsImage != null)
				{
					// Starts the item one frame width, an eighth of the strip, left of the car;
					// objectsImage is null while the game images are unloaded.
					objectX = carX - objectsImage.getWidth() / 8;
				}
				objectY = carY;
				// Moves to the next of the 8 item sprites, chosen by objectFrame % 8 when drawn.
				objectFrame++;
				isThrowing = true;
				// One throw only, until updateGame sets canThrow again with the car moving and no
				// blue house beside it.
				canThrow = false;
				repaint();
			}
			break;
		}
	}
	
	public final void keyReleased(int keyCode)
	{
		// Releasing any direction key clears all four flags but not accelerating, and the
		// direction cases fall through to FIRE's repaint.
		switch (this.getGameAction(keyCode))
		{
		case Canvas.UP:
		case Canvas.LEFT:
		case Canvas.RIGHT:
		case Canvas.DOWN:
			upPressed = false;
			downPressed = false;
			leftPressed = false;
			rightPressed = false;
		case Canvas.FIRE:
			repaint();
			break;
		}
	}
	
	/**
	 * Clearing gameThread makes the running loop exit, and a loop blocked in wait() is woken for
	 * it. Sounds 2 to 5 are the game's sounds, stopped so none keep playing off-screen.
	 */
	public final void hideNotify()
	{
		isShown = false;
		gameThread = null;
		synchronized (this)
		{
			this.notify();
		}
		midlet.stopSound(2);
		midlet.stopSound(3);
		midlet.stopSound(4);
		midlet.stopSound(5);
	}
	
	public final void showNotify()
	{
		midlet.menuForm.selectedIndex = 0;
		setFullScreenMode(true);
		midlet.textForm.releaseImages();
		midlet.menuForm.releaseImages();
		// loadImages chooses the backdrop for the current level, so a new level's scenery appears
		// once the canvas is shown after the level briefing.
		loadImages();
		isShown = true;
		// hideNotify nulls gameThread, so after a hide a fresh thread is started; only a show with
		// no hide before it wakes the existing thread instead.
		if (gameThread == null)
		{
			gameThread = new Thread(this);
			gameThread.start();
		}
		else
		{
			synchronized (this)
			{
				this.notify();
			}
		}
		midlet.playSound(5);
	}
	
	/**
	 * Loads the images for a game frame; imagesLoaded becomes true only after the last one, so an
	 * exception leaves it false and both paint and the run loop stay idle.
	 */
	private void loadImages()
	{
		try
		{
			imagesLoaded = false;

			keypadImage = Image.createImage("/game/keypad.png");
			
			// Levels 3 to 5 share one backdrop set; any other level loads none, so those fields
			// keep their previous values.
			if (level == 1)
			{
				background = Image.createImage("/game/bg1.png");
				backLayer1 = Image.createImage("/game/1back1.png");
				backLayer2 = Image.createImage("/game/1back2.png");
				backLayer3 = Image.createImage("/game/1back3.png");
				railingImage = Image.createImage("/game/relling1.png");
			}
			else if (level == 2)
			{
				background = Image.createImage("/game/bg2.png");
				backLayer1 = Image.createImage("/game/2back1.png");
				backLayer2 = Image.createImage("/game/2back2.png");
				backLayer3 = Image.createImage("/game/2back3.png");
				railingImage = Image.createImage("/game/relling2.png");
			}
			else if (level == 3 || level == 4 || level == 5)
			{
				background = Image.createImage("/game/bg3.png");
				backLayer1 = Image.createImage("/game/3back1.png");
				backLayer2 = Image.createImage("/game/3back2.png");
				backLayer3 = Image.createImage("/game/3back3.png");
				railingImage = Image.createImage("/game/relling3.png");
			}

			playerImage = Image.createImage("/game/player.png");
			objectsImage = Image.createImage("/game/objects.png");

			smokeImage = Image.createImage("/game/smoke.png");

			whiteHouseImage = Image.createImage("/game/whitehouse.png");
			blackHouseImage = Image.createImage("/game/blackhouse.png");
			blueHouseImage = Image.createImage("/game/bluehouse.png");
			redHouseImage = Image.createImage("/game/redhouse.png");

			tree1Image = Image.createImage("/game/tree1.png");
			tree2Image = Image.createImage("/game/tree2.png");
			tree3Image = Image.createImage("/game/tree3.png");
			carImage = Image.createImage("/game/car.png");
			sunImage = Image.createImage("/game/sun.png");
			stopBoardImage = Image.createImage("/game/stopboard.png");
			speedBreakerImage = Image.createImage("/game/speedbreakr.png");
			petrolPumpImage = Image.createImage("/game/petrolpump.png");
			dustbinImage = Image.createImage("/game/dustbin.png");
			medipackImage = Image.createImage("/game/medipack.png");
			boxImage = Image.createImage("/game/box.png");
			bricksImage = Image.createImage("/game/bricks.png");

			panelImage = Image.createImage("/game/panel.png");
			refillImage = Image.createImage("/game/refill.png");
			repairImage = Image.createImage("/game/repair.png");
			deliverImage = Image.createImage("/game/deliver.png");
			dontImage = Image.createImage("/game/dont.png");

			imagesLoaded = true;
		}
		catch (Exception e)
		{
			System.out.println("ex in createimage  " + e);
		}
	}
	
	/**
	 * Releases the game images and asks for garbage collection; imagesLoaded ends false, so paint
	 * draws no game frame and the run loop stops repainting until loadImages runs again.
	 */
	private void unloadImages()
	{
		imagesLoaded = true;
		// background is null when the images were already released or never loaded, and the
		// release is then skipped.
		if (background != null)
		{
			keypadImage = (background = (smokeImage = (backLayer1 = (backLayer2 = (backLayer3 = (railingImage = (playerImage = (objectsImage = (whiteHouseImage = (blackHouseImage = (blueHouseImage = (redHouseImage = (tree1Image = (tree2Image = (tree3Image = (carImage = (sunImage = (stopBoardImage = (speedBreakerImage = (petrolPumpImage = (dustbinImage = (medipackImage = (boxImage = (bricksImage = (panelImage = (refillImage = (repairImage = (deliverImage = dontImage = null))))))))))))))))))))))))))));
		}
		imagesLoaded = false;
		System.gc();
	}
	
	/**
	 * Each pass of the inner loop requests a repaint and then waits 5 ms or until notified; the
	 * game itself advances inside paint.
	 */
	public final void run()
	{
		// The thread keeps running only while it is still the one stored in gameThread; hideNotify
		// nulls that field to end it.
		while (Thread.currentThread() == gameThread)
		{
			if (isShown)
			{
				// pauseGame's paused flag ends this inner loop, which leads to the save step
				// below.
				while (midlet.saveManager.paused == false && Thread.currentThread() == gameThread)
				{
					try
					{
						if (imagesLoaded)
						{
							// During the intro nothing is repainted from here; the intro frame
							// stays until introTick passes 50, about 51 passes of the loop.
							if (!isIntro)
                            {
								repaint();
                            }
                            else
                            {
                                introTick++;
                                if (introTick > 50)
                                {
                                    introTick = 0;
                                    isIntro = false;
                                }
                            }
						}
						try
						{
							synchronized (this)
							{
								// Timed wait on this object, which hideNotify and showNotify
								// notify to cut it short.
								this.wait(5L);
							}
						}
						catch (Exception ex1)
						{
							ex1.printStackTrace();
						}
					}
					catch (Exception e)
					{
						System.out.println("ex in Game run " + e);
					}
				}
				// A pause from pauseGame saves parameters once, hands control back to the midlet,
				// then blocks until hideNotify lets the thread go, so that it ends.
				if (pendingResume)
				{
					midlet.saveManager.saveGame();
					midlet.resumeMidlet();
					pendingResume = false;
					try
					{
						synchronized (this)
						{
							if (Thread.currentThread() == gameThread) this.wait();
						}
					}
					catch (Exception e)
					{
					}
				}
			}
			else
			{
				// Hidden canvas: block until showNotify notifies, or hideNotify lets the thread go.
				try
				{
					synchronized (this)
					{
						if (Thread.currentThread() == gameThread) this.wait();
					}
				}
				catch (Exception e)
				{
				}
			}
		}
	}
	
	/**
	 * Advances one frame: obstacles come first so they can clear movement flags before the
	 * movement at the end uses them, then speed breakers, pumps, pickups, label timing, delivery
	 * hits and house popups, and finally the scroll and lane moves.
	 */
	private void updateGame()
	{
		for (byte index = 0; index < boxX.length; index++)
		{
			// The hit box is passed as hitBoxWidth by hitBoxHeight at carOffsetX, carOffsetY
			// inside the sprite, 18 by 20 pixels at carX + 40, carY + 37; a box's height is
			// trimmed by 10.
			resolveCollision(carX + carOffsetX, hitBoxWidth, carY + carOffsetY, hitBoxHeight, boxX[index] + scrollX, boxImage.getWidth(), boxY, boxImage.getHeight() - 10);
		}

		for (byte index = 0; index < stopBoardX.length; index++)
		{
			// Stop boards are narrowed to start 6 pixels in and end 3 short of the image's right
			// side, and each uses its own y.
			resolveCollision(carX + carOffsetX, hitBoxWidth, carY + carOffsetY, hitBoxHeight, stopBoardX[index] + 6 + scrollX, stopBoardImage.getWidth() - 9, stopBoardY[index], stopBoardImage.getHeight());
		}

		for (byte index = 0; index < bricksX.length; index++)
		{
			// Bricks test a fixed 60 pixel width starting 18 pixels in, and their height less 11.
			resolveCollision(carX + carOffsetX, hitBoxWidth, carY + carOffsetY, hitBoxHeight, bricksX[index] + 18 + scrollX, 60, bricksY[index], bricksImage.getHeight() - 6 - 5);
		}

		for (byte index = 0; index < speedBreakerX.length; index++)
		{
			// Speed breakers test the whole car sprite, not the hit box.
			if (rectsOverlap(carX, carWidth, carY, carHeight, speedBreakerX[index] + scrollX, speedBreakerImage.getWidth(), speedBreakerY, speedBreakerImage.getHeight()))
			{
				// While the car moves over one, carY alternates +2 and -2 on successive frames, so
				// it shakes in place without drifting.
				if (accelerating || upPressed || downPressed)
				{
					speed = 2;
					wobbleFlag = !wobbleFlag;
					if (wobbleFlag)
					{
						carY += 2;
					}
					else
					{
						carY -= 2;
					}
				}
			}
			else if (rightPressed)
			{
				speed = fastSpeed;
			}
			else
			{
				speed = slowSpeed;
			}
		}

		for (byte index = 0; index < pumpX.length; index++)
		{
			// A pump's zone is a 24 pixel strip 70 pixels into its image, from pumpY down to 20
			// pixels short of its height.
			if (rectsOverlap(carX, carWidth, carY, carHeight, pumpX[index] + 70 + scrollX, 24, pumpY, petrolPumpImage.getHeight() - 20))
			{
				// Each pump holds the car for 51 frames of contact (counts 0 to 50): every such
				// frame refills timeLeftFrames to the full limit and clears all movement flags,
				// stopping the car, and from the 52nd frame the car can drive away.
				if (pumpTimers[index] <= 50)
				{
					timeLeftFrames = timeLimitSeconds * 30;
					pumpTimers[index]++;
					downPressed = false;
					upPressed = false;
					rightPressed = false;
					leftPressed = false;
					accelerating = false;
				}
			}
		}

		for (byte index = 0; index < medipackX.length; index++)
		{
			// After pickup a medipack's timer counts frames up to 51 and stops there.
			if (medipackTimers[index] <= 50 && medipackTaken[index])
			{
				medipackTimers[index]++;
			}
			// Taken medipacks are skipped, so each one refuels only once.
			if (!medipackTaken[index] && rectsOverlap(carX, carWidth, carY, carHeight, medipackX[index] + scrollX, medipackImage.getWidth(), medipackY, medipackImage.getHeight()))
			{
				medipackTaken[index] = true;
				// Fuel goes back to 10, capped at maxFuel; with the maxFuel of 10 set by loadLevel
				// this is a full tank.
				fuel = 10;
				if (fuel > maxFuel)
					fuel = maxFuel;
			}
		}

		// The +100 and -50 labels last about 21 frames: hitTimer counts 0 to 20 while a flag is
		// set, then the else branch clears both flags and the counter.
		if (hitTimer < 20 && (scored || showMinus))
		{
			hitTimer++;
		}
		else
		{
			scored = false;
			showMinus = false;
			hitTimer = 0;
		}

		for (byte index = 0; index < blueHouseX.length; index++)
		{
			// Each item is one eighth of the objects strip wide.
			int frameW = objectsImage.getWidth() / 8;

			// A hit needs horizontal overlap with a 50 pixel target 15 pixels into the house and
			// objectY at objectStopY or one below, which the rising item passes through for
			// exactly one frame.
			if (checkCollision(objectX, frameW, objectY, blueHouseX[index] + 15 + scrollX, 50))
			{
				// Each hit adds one sale and 100 to both earnings and score; the item keeps flying
				// after a hit.
				todaySales++;
				earnings += 100;
				score += 100;
				scored = true;
			}
		}

		for (byte index = 0; index < blueHouseX.length; index++)
		{
			// A 15 pixel slice at the car's left edge against the house's full width; the y span,
			// from houseY + 57 down a screen height, covers the car's whole lane range, so only x
			// decides.
			if (rectsOverlap(carX, 15, carY, carHeight, blueHouseX[index] + scrollX, blueHouseImage.getWidth(), houseY + 57, screenHeight))
			{
				// On a match the flags are set and the loop stops; each non-matching house before
				// it resets them, so afterwards they tell whether any blue house matched, and an
				// empty array leaves them unchanged.
				showDeliver = true;
				popupHidden = false;
				popupX = blueHouseX[index] + 37 + scrollX;
				break;
			}
			popupHidden = true;
			showDeliver = false;
		}

		for (byte index = 0; index < redHouseX.length; index++)
		{
			int frameW = objectsImage.getWidth() / 8;

			// Red houses use a 42 pixel target 17 pixels in; a hit costs 50 of both earnings and
			// score.
			if (checkCollision(objectX, frameW, objectY, redHouseX[index] + 17 + scrollX, 42))
			{
				earnings -= 50;
				score -= 50;
				showMinus = true;
			}
		}

		for (byte index = 0; index < redHouseX.length; index++)
		{
			// The red test uses a 37 pixel slice from 22 pixels into the house, with the same y
			// span as the blue test.
			if (rectsOverlap(carX, 15, carY, carHeight, redHouseX[index] + 22 + scrollX, 37, houseY + 57, screenHeight))
			{
				showDontDeliver = true;
				// Both popups share popupX, and the red house is checked second, so its x wins
				// when the car is beside a blue and a red house at once.
				popupX = redHouseX[index] + 37 + scrollX;
				break;
			}
			showDontDeliver = false;
		}

		// Score and earnings are clamped after all of this frame's deductions: 30 less 50 leaves
		// 0.
		if (score < 0)
		{
			score = 0;
		}
		if (earnings < 0)
		{
			earnings = 0;
		}

		// Speed for this frame's scroll and lane moves comes from rightPressed alone: 5 while
		// RIGHT is held, 2 otherwise.
		if (rightPressed)
		{
			speed = fastSpeed;
		}
		else
		{
			speed = slowSpeed;
		}
		if (accelerating)
		{
			// Scroll the road until its end, then drive the car off the screen
			if (scrollX >= -(roadLength - screenWidth))
			{
				scrollX -= speed;
			}
			else if (carX < screenWidth - carWidth)
			{
				carX += speed;
			}
			else
			{
				// The result flags set here stop further updates, because paint draws the result
				// screen from then on.
				checkLevelEnd();
			}
			// canThrow comes back only while the car is moving and not beside any blue house, so a
			// stopped car, or one still at a blue house, cannot throw again.
			if (!canThrow && popupHidden)
			{
				canThrow = true;
			}
		}
		// Lane moves are half the speed, 1 or 2 pixels per frame; up stops once carY falls below
		// 166 and down once it passes 226, and the return makes up take precedence.
		if (upPressed && carY >= 166)
		{
			carY -= speed / 2;
			return;
		}
		if (downPressed && carY <= 226)
		{
			carY += speed / 2;
		}
	}

	/**
	 * Called once per paint, so timeLeftFrames falls by 30 each second of play.
	 */
	private void updateTimer()
	{
		timeLeftFrames--;
		secondsLeft = timeLeftFrames / 30;
		// secondsLeft is 10 or less from timeLeftFrames 329 down, which turns on the blinking
		// low-time warning.
		if (secondsLeft <= 10)
		{
			showLowTime = true;
		}
		else
		{
			showLowTime = false;
		}
		if (fuel <= 3)
		{
			showLowFuel = true;
		}
		else
		{
			showLowFuel = false;
		}
		// secondsLeft reaches 0 once fewer than 30 frames remain. Fuel starts at 10 and only
		// changes by 2 or is set back to 10, so it stays even on its way down.
		if (secondsLeft == 0 || fuel == 0)
		{
			// With the target already met, running out of time or fuel ends the level as a
			// success.
			if (todaySales < targetSales)
			{
				if (!isGameOver)
				{
					isGameOver = true;
					midlet.playSound(3);
				}
			}
			else
			{
				checkLevelEnd();
			}
		}
	}
	
	/**
	 * Shared by the road's end and the timer; the flag checks make each result sound play once.
	 */
	private void checkLevelEnd()
	{
		if (todaySales >= targetSales)
		{
			// Level 5 is the last: meeting its target wins the game instead of completing a level.
			if (level == 5)
			{
				if (!isGameWon)
				{
					isGameWon = true;
					midlet.playSound(4);
				}
			}
			else if (!isLevelComplete)
			{
				isLevelComplete = true;
				midlet.playSound(2);
			}
		}
		else if (!isGameOver)
		{
			isGameOver = true;
			midlet.playSound(3);
		}
	}
	
	// Moves the thrown object up towards the houses
	private void updateAnimation()
	{
		// Rises by slowSpeed, 2 pixels, and drifts 1 pixel right each frame. From carY 195 it goes
		// 193 and down to 155, then 153; from an even carY it passes 154 instead, and
		// checkCollision accepts both values.
		if (objectY > objectStopY)
		{
			objectY -= slowSpeed;
			objectX = objectX + 1;
		}
		else
		{
			isThrowing = false;
			// Parking objectY at carY, well below objectStopY + 1, keeps delivery tests false
			// until the next throw.
			objectY = carY;
		}
	}
	
	/**
	 * Tests the thrown item against a house target: horizontal overlap with touching edges
	 * counting, and y exactly at objectStopY or one below; the item's height is not used.
	 */
	private boolean checkCollision(int x, int width, int y, int targetX, int targetWidth)
	{
		if (x + width >= targetX && x <= targetX + targetWidth && (y == objectStopY || y == objectStopY + 1))
		{
			return true;
		}
		return false;
	}
	
	// Stops the car in the direction of an obstacle it touches and costs fuel
	private void resolveCollision(int x, int width, int y, int height, int obstacleX, int obstacleWidth, int obstacleY, int obstacleHeight)
	{
		// x is the hit box's left edge, so x - carOffsetX is carX and the horizontal test spans
		// the whole sprite. This branch catches the box's bottom in a band below the obstacle's
		// top, speed / 2 + 2 deep and so at least one downward step: speed 5 gives a 4 pixel band
		// for 2 pixel steps.
		if (x - carOffsetX + carWidth >= obstacleX && x - carOffsetX <= obstacleX + obstacleWidth && y + height >= obstacleY && y + height < obstacleY + speed / 2 + 2)
		{
			// Fuel is charged only when the player was steering into the obstacle; the flag is
			// cleared either way.
			if (downPressed)
			{
				fuel = fuel - 2;
			}
			downPressed = false;
		}
		// Mirror test: the box's top inside the band just above the obstacle's bottom blocks
		// upward moves.
		if (x - carOffsetX + carWidth >= obstacleX && x - carOffsetX <= obstacleX + obstacleWidth && y <= obstacleY + obstacleHeight && y > obstacleY + obstacleHeight - speed / 2 - 2)
		{
			if (upPressed)
			{
				fuel = fuel - 2;
			}
			upPressed = false;
		}
		// Front edge: the box's right side within speed + 2 pixels past the obstacle's left edge,
		// with the vertical test shrunk by 10 pixels. Pushing into it costs 10 earnings, 10 score
		// and 2 fuel, and clearing accelerating stops the car.
		if (y + height - 10 >= obstacleY && y <= obstacleY + obstacleHeight - 10 && x + width >= obstacleX && x + width < obstacleX + speed + 2)
		{
			if (rightPressed)
			{
				earnings -= 10;
				score -= 10;
				fuel = fuel - 2;
			}
			rightPressed = false;
			accelerating = false;
		}
		// Rear edge: carX within speed + 2 pixels inside the obstacle's right side blocks LEFT,
		// charging fuel if LEFT was held.
		if (y + height >= obstacleY && y <= obstacleY + obstacleHeight && x - carOffsetX <= obstacleX + obstacleWidth && x - carOffsetX > obstacleX + obstacleWidth - speed - 2)
		{
			if (leftPressed)
			{
				fuel = fuel - 2;
			}
			leftPressed = false;
		}
	}
	
	/**
	 * Axis-aligned overlap with inclusive edges: rectangles that only touch, such as one ending at
	 * x 100 and another starting at 100, count as overlapping.
	 */
	private static boolean rectsOverlap(int aX, int aW, int aY, int aH, int bX, int bW, int bY, int bH)
	{
		if (aX <= bX + bW && bX <= aX + aW && aY <= bY + bH && bY <= aY + aH)
		{
			return true;
		}
		return false;
	}
	
	public final void paint(Graphics graphics)
	{
		if (imagesLoaded)
		{
			try
			{
				// While a result screen is up no game state advances, so the timer and all flags
				// stay frozen.
				if (isGameOver || isLevelComplete || isGameWon)
				{
					drawResultScreen(graphics);
					return;
				}
				// Releases the result screen images once play is drawn again.
				clearCardImages();
				drawBackground(graphics);
				// Updates run between drawing the background and the scenery, so everything drawn
				// after them shows this frame's positions; during the intro the frame is drawn but
				// nothing moves.
				if (!isIntro)
				{
					updateGame();
					updateTimer();
					if (isThrowing)
					{
						updateAnimation();
					}
				}
				drawScenery(graphics);
				if (isThrowing)
				{
					drawThrownObject(graphics);
				}
				drawPlayer(graphics);
				drawHud(graphics);
				drawStatusIcons(graphics);
				// Intro overlay: a 2 pixel line grid darkens the frame and the keypad help image
				// is centred on top.
				if (isIntro)
				{
					drawGrid(graphics);
					graphics.drawImage(keypadImage, screenWidth / 2, screenHeight / 2, Graphics.VCENTER | Graphics.HCENTER);
				}
			}
			catch (Exception e)
			{
				System.out.println("ex in game paint " + e);
			}
		}
	}
	
	/**
	 * Frees both the game images and the result screen images.
	 */
	public final void releaseGame()
	{
		unloadImages();
		clearCardImages();
	}
	
	/**
	 * All three are released together, keyed on cardImage, so the result screen loads the set
	 * again the next time it is drawn.
	 */
	private void clearCardImages()
	{
		if (cardImage != null)
		{
			cardImage = null;
			buttonImage = null;
			resultImage = null;
		}
	}
	
	private void drawResultScreen(Graphics graphics)
	{
		// Game images are released on the result frame, leaving imagesLoaded false, so later
		// paints draw nothing until showNotify calls loadImages again.
		unloadImages();
		graphics.setColor(199, 236, 253);
		graphics.fillRect(0, 0, screenWidth, screenHeight);
		// resultImage is loaded once per result screen; a load exception is swallowed and leaves
		// images null, which the card and result draws below check.
		if (resultImage == null)
		{
			try
			{
				if (cardImage == null)
				{
					cardImage = Image.createImage("/game/card.png");
				}
				if (buttonImage == null)
				{
					buttonImage = Image.createImage("/button.png");
				}
				if (isGameOver)
				{
					resultImage = Image.createImage("/game/gameover.png");
				}
				else if (isGameWon)
				{
					resultImage = Image.createImage("/game/congratulation.png");
				}
				else if (isLevelComplete)
				{
					resultImage = Image.createImage("/game/levelcomplete.png");
				}
			}
			catch (Exception e1)
			{
			}
		}

		// Text lines are lineHeight, 20 pixels, apart from y 10: the title at 10, the sales lines
		// at 30 and 50, and the closing lines at 90 and 110.
		midlet.fontRenderer.drawText(graphics, "Todays Sale :- " + todaySales, screenWidth / 2, 10 + lineHeight, Graphics.TOP | Graphics.HCENTER);
		midlet.fontRenderer.drawText(graphics, "Target Sale :- " + targetSales, screenWidth / 2, 10 + 2 * lineHeight, Graphics.TOP | Graphics.HCENTER);
		if (isLevelComplete)
		{
			midlet.fontRenderer.drawText(graphics, "Sales Target Achieved!", screenWidth / 2, 10, Graphics.TOP | Graphics.HCENTER);
			midlet.fontRenderer.drawText(graphics, "You are the", screenWidth / 2, 10 + 4 * lineHeight, Graphics.TOP | Graphics.HCENTER);
			midlet.fontRenderer.drawText(graphics, "Salesman for the Month!", screenWidth / 2, 10 + 5 * lineHeight, Graphics.TOP | Graphics.HCENTER);
		}
		else if (isGameWon)
		{
			midlet.fontRenderer.drawText(graphics, "All Sales Target Achieved!", screenWidth / 2, 10, Graphics.TOP | Graphics.HCENTER);
			midlet.fontRenderer.drawText(graphics, "You are the", screenWidth / 2, 10 + 4 * lineHeight, Graphics.TOP | Graphics.HCENTER);
			midlet.fontRenderer.drawText(graphics, "Salesman of the Year!", screenWidth / 2, 10 + 5 * lineHeight, Graphics.TOP | Graphics.HCENTER);
		}
		else if (isGameOver)
		{
			midlet.fontRenderer.drawText(graphics, "TRY AGAIN ?", screenWidth / 2, 10 + 4 * lineHeight, Graphics.TOP | Graphics.HCENTER);
		}

		if (cardImage != null)
		{
			graphics.drawImage(cardImage, cardX, cardY, Graphics.VCENTER | Graphics.HCENTER);
		}
		if (resultImage != null)
		{
			graphics.drawImage(resultImage, resultX, resultY, Graphics.VCENTER | Graphics.HCENTER);
		}
		// One button sits in each soft key corner. Only game over shows the right (No) button.
		graphics.drawImage(buttonImage, 0, screenHeight, Graphics.LEFT | Graphics.BOTTOM);
		if (isGameOver)
		{
			graphics.drawImage(buttonImage, screenWidth, screenHeight, Graphics.RIGHT | Graphics.BOTTOM);
		}

		// Labels sit on the buttons at the menu form's margin and y: Ok after a won game, Yes and
		// No after game over, Next after a completed level, matching the soft key actions in
		// keyPressed.
		if (isGameWon)
		{
			midlet.fontRenderer.drawText(graphics, "Ok", midlet.menuForm.buttonMargin, midlet.menuForm.buttonY, Graphics.HCENTER | Graphics.BOTTOM);
		}
		else if (isGameOver)
		{
			midlet.fontRenderer.drawText(graphics, "Yes", midlet.menuForm.buttonMargin, midlet.menuForm.buttonY, Graphics.HCENTER | Graphics.BOTTOM);
			midlet.fontRenderer.drawText(graphics, "No", screenWidth - midlet.menuForm.buttonMargin, midlet.menuForm.buttonY, Graphics.HCENTER | Graphics.BOTTOM);
		}
		else
		{
			midlet.fontRenderer.drawText(graphics, "Next", midlet.menuForm.buttonMargin, midlet.menuForm.buttonY, Graphics.HCENTER | Graphics.BOTTOM);
		}
	}
	
	/**
	 * Tiles the background every 24 pixels along the road and draws only tiles whose left edge
	 * lies between minus the image width and screenWidth, so a 4800 pixel road draws a few of its
	 * 200 positions each frame.
	 */
	private void drawBackground(Graphics graphics)
	{
		for (int i = 0; i < roadLength; i += 24)
		{
			if (i + scrollX >= 0 - background.getWidth() && i + scrollX <= screenWidth)
			{
				graphics.drawImage(background, i + scrollX, 0, Graphics.TOP | Graphics.LEFT);
			}
		}
	}
	
	/**
	 * playerImage is a strip of frames carWidth, 61 pixels, wide: 2 moving up, 3 moving down, 5
	 * and 6 alternating while RIGHT drives, 0 and 1 while coasting, and 4 standing still.
	 */
	private void drawPlayer(Graphics graphics)
	{
		// animTick advances once per drawn frame and also drives the smoke cycle and the warning
		// blink.
		animTick++;
		if (upPressed)
		{
			drawFrame(graphics, playerImage, carWidth, playerImage.getHeight(), carX, carY, 2);
		}
		else if (downPressed)
		{
			drawFrame(graphics, playerImage, carWidth, playerImage.getHeight(), carX, carY, 3);
		}
		else if (accelerating && rightPressed)
		{
			drawFrame(graphics, playerImage, carWidth, playerImage.getHeight(), carX, carY, 5 + animTick % 2);
		}
		else if (accelerating)
		{
			drawFrame(graphics, playerImage, carWidth, playerImage.getHeight(), carX, carY, 0 + animTick % 2);
		}
		else
		{
			drawFrame(graphics, playerImage, carWidth, playerImage.getHeight(), carX, carY, 4);
		}
		// The smoke strip has 5 frames, drawn just behind the car at carY + 44 and cycling once
		// every 5 ticks.
		drawFrame(graphics, smokeImage, smokeImage.getWidth() / 5, smokeImage.getHeight(), carX - smokeImage.getWidth() / 5, carY + 44, animTick % 5);
	}
	
	/**
	 * Draws back to front, so later items cover earlier ones: sky and back layers, trees or
	 * railing, houses, labels, then road objects, with bricks drawn last.
	 */
	private void drawScenery(Graphics graphics)
	{
		graphics.drawImage(sunImage, sunX, sunY, Graphics.TOP | Graphics.LEFT);
		// The three back layers repeat as one group of three slots, each as wide as backLayer1, so
		// layers 2 and 3 are placed by layer 1's width.
		for (int i = 0; i < roadLength; i += 3 * backLayer1.getWidth())
		{
			if (i + scrollX >= 0 - backLayer1.getWidth() && i + scrollX <= screenWidth)
			{
				graphics.drawImage(backLayer1, i + scrollX, layer1Y, Graphics.TOP | Graphics.LEFT);
			}
			if (i + scrollX + backLayer1.getWidth() >= 0 - backLayer2.getWidth() && i + scrollX + backLayer1.getWidth() <= screenWidth)
			{
				graphics.drawImage(backLayer2, i + scrollX + backLayer1.getWidth(), layer1Y, Graphics.TOP | Graphics.LEFT);
			}
			if (i + scrollX + 2 * backLayer1.getWidth() >= 0 - backLayer3.getWidth() && i + scrollX + 2 * backLayer1.getWidth() <= screenWidth)
			{
				graphics.drawImage(backLayer3, i + scrollX + 2 * backLayer1.getWidth(), layer1Y, Graphics.TOP | Graphics.LEFT);
			}
		}
		// Trees only appear in level 1, grouped the same way as the back layers.
		if (level == 1)
		{
			for (int i = 0; i < roadLength; i += 3 * tree1Image.getWidth())
			{
				if (i + scrollX >= 0 - tree1Image.getWidth() && i + scrollX <= screenWidth)
				{
					graphics.drawImage(tree1Image, i + scrollX, treeY, Graphics.TOP | Graphics.LEFT);
				}
				if (i + scrollX + tree1Image.getWidth() >= 0 - tree2Image.getWidth() && i + scrollX + tree1Image.getWidth() <= screenWidth)
				{
					graphics.drawImage(tree2Image, i + scrollX + tree1Image.getWidth(), treeY, Graphics.TOP | Graphics.LEFT);
				}
				if (i + scrollX + 2 * tree1Image.getWidth() >= 0 - tree3Image.getWidth() && i + scrollX + 2 * tree1Image.getWidth() <= screenWidth)
				{
					graphics.drawImage(tree3Image, i + scrollX + 2 * tree1Image.getWidth(), treeY, Graphics.TOP | Graphics.LEFT);
				}
			}
		}
		// Levels 3 to 5 tile the railing continuously at railY; levels 1 and 2 use the separate
		// railX posts drawn further down instead.
		if (level == 3 || level == 4 || level == 5)
		{
			for (int i = 0; i < roadLength; i += railingImage.getWidth())
			{
				if (i + scrollX >= 0 - railingImage.getWidth() && i + scrollX <= screenWidth)
				{
					graphics.drawImage(railingImage, i + scrollX, railY, Graphics.TOP | Graphics.LEFT);
				}
			}
		}
		// Each list is culled to the screen: an entry is drawn only while its x + scrollX lies
		// from minus the image width to screenWidth.
		for (byte index = 0; index < whiteHouseX.length; index++)
		{
			if (whiteHouseX[index] + scrollX >= 0 - whiteHouseImage.getWidth() && whiteHouseX[index] + scrollX <= screenWidth)
			{
				graphics.drawImage(whiteHouseImage, whiteHouseX[index] + scrollX, houseY, Graphics.TOP | Graphics.LEFT);
			}
		}
		for (byte index = 0; index < blackHouseX.length; index++)
		{
			if (blackHouseX[index] + scrollX >= 0 - blackHouseImage.getWidth() && blackHouseX[index] + scrollX <= screenWidth)
			{
				graphics.drawImage(blackHouseImage, blackHouseX[index] + scrollX, houseY, Graphics.TOP | Graphics.LEFT);
			}
		}
		for (byte index = 0; index < blueHouseX.length; index++)
		{
			if (blueHouseX[index] + scrollX >= 0 - blueHouseImage.getWidth() && blueHouseX[index] + scrollX <= screenWidth)
			{
				graphics.drawImage(blueHouseImage, blueHouseX[index] + scrollX, houseY, Graphics.TOP | Graphics.LEFT);
			}
		}
		for (byte index = 0; index < redHouseX.length; index++)
		{
			if (redHouseX[index] + scrollX >= 0 - redHouseImage.getWidth() && redHouseX[index] + scrollX <= screenWidth)
			{
				graphics.drawImage(redHouseImage, redHouseX[index] + scrollX, houseY, Graphics.TOP | Graphics.LEFT);
			}
		}
		graphics.setColor(255, 255, 255);
		// +100 is drawn in white below the house tops while scored; -50 is drawn in red 20 pixels
		// higher, and only while earnings are still above 50 after the deduction.
		if (scored)
		{
			graphics.drawString("+100", screenWidth / 2, houseY + 19, Graphics.TOP | Graphics.HCENTER);
		}
		if (showMinus)
		{
			graphics.setColor(255, 0, 0);
			if (earnings > 50)
				graphics.drawString("-50", screenWidth / 2, houseY + 19 - 20, Graphics.TOP | Graphics.HCENTER);
		}
		// Parked cars are scenery for levels 1 and 2 only and take part in no collision test.
		if (level == 1 || level == 2)
		{
			for (byte index = 0; index < carsX.length; index++)
			{
				if (carsX[index] + scrollX >= 0 - carImage.getWidth() && carsX[index] + scrollX <= screenWidth)
				{
					graphics.drawImage(carImage, carsX[index] + scrollX, carImageY, Graphics.TOP | Graphics.LEFT);
				}
			}
		}
		for (byte index = 0; index < speedBreakerX.length; index++)
		{
			if (speedBreakerX[index] + scrollX >= 0 - speedBreakerImage.getWidth() && speedBreakerX[index] + scrollX <= screenWidth)
			{
				graphics.drawImage(speedBreakerImage, speedBreakerX[index] + scrollX, speedBreakerY, Graphics.TOP | Graphics.LEFT);
			}
		}
		if (level == 1 || level == 2)
		{
			for (byte index = 0; index < railX.length; index++)
			{
				if (railX[index] + scrollX >= 0 - railingImage.getWidth() && railX[index] + scrollX <= screenWidth)
				{
					graphics.drawImage(railingImage, railX[index] + scrollX, railY, Graphics.TOP | Graphics.LEFT);
				}
			}
		}
		for (byte index = 0; index < dustbinX.length; index++)
		{
			if (dustbinX[index] + scrollX >= 0 - dustbinImage.getWidth() && dustbinX[index] + scrollX <= screenWidth)
			{
				graphics.drawImage(dustbinImage, dustbinX[index] + scrollX, dustbinY, Graphics.TOP | Graphics.LEFT);
			}
		}
		for (byte index = 0; index < pumpX.length; index++)
		{
			if (pumpX[index] + scrollX >= 0 - petrolPumpImage.getWidth() && pumpX[index] + scrollX <= screenWidth)
			{
				graphics.drawImage(petrolPumpImage, pumpX[index] + scrollX, pumpY, Graphics.TOP | Graphics.LEFT);
			}
		}
		// Medipacks are not culled by position; only taken ones are skipped.
		for (byte index = 0; index < medipackX.length; index++)
		{
			if (!medipackTaken[index])
			{
				graphics.drawImage(medipackImage, medipackX[index] + scrollX, medipackY, Graphics.TOP | Graphics.LEFT);
			}
		}
		for (byte index = 0; index < stopBoardX.length; index++)
		{
			if (stopBoardX[index] + scrollX >= 0 - stopBoardImage.getWidth() && stopBoardX[index] + scrollX <= screenWidth)
			{
				// Stop boards and bricks each have their own y, used for drawing and for collisions.
				graphics.drawImage(stopBoardImage, stopBoardX[index] + scrollX, stopBoardY[index], Graphics.TOP | Graphics.LEFT);
			}
		}
		for (byte index = 0; index < boxX.length; index++)
		{
			if (boxX[index] + scrollX >= 0 - boxImage.getWidth() && boxX[index] + scrollX <= screenWidth)
			{
				graphics.drawImage(boxImage, boxX[index] + scrollX, boxY, Graphics.TOP | Graphics.LEFT);
			}
		}
		for (byte index = 0; index < bricksX.length; index++)
		{
			if (bricksX[index] + scrollX >= 0 - bricksImage.getWidth() && bricksX[index] + scrollX <= screenWidth)
			{
				graphics.drawImage(bricksImage, bricksX[index] + scrollX, bricksY[index], Graphics.TOP | Graphics.LEFT);
			}
		}

	}
	
	private void drawHud(Graphics graphics)
	{
		graphics.drawImage(panelImage, 0, 0, Graphics.TOP | Graphics.LEFT);
		graphics.setColor(255, 0, 255);
		// The bar is a fixed 84 by 6 fill clipped to a proportional width: 30 of 60 seconds shows
		// 42 pixels.
		graphics.setClip(39, 23, 84 * secondsLeft / timeLimitSeconds, screenHeight);
		graphics.fillRect(39, 23, 84, 6);
		// The clip is restored after each bar, otherwise later drawing would stay cut to the bar.
		graphics.setClip(0, 0, screenWidth, screenHeight);
		graphics.setColor(0, 255, 0);
		// Fuel uses the same scheme: 6 of 10 gives 50 pixels, since 84 * 6 / 10 = 50.4 is
		// truncated.
		graphics.setClip(34, 36, 84 * fuel / maxFuel, screenHeight);
		graphics.fillRect(34, 36, 84, 6);
		graphics.setClip(0, 0, screenWidth, screenHeight);
		midlet.fontRenderer.drawText(graphics, "Score", 193, 12, Graphics.TOP | Graphics.HCENTER);
		midlet.fontRenderer.drawText(graphics, "" + score, 193, 27, Graphics.TOP | Graphics.HCENTER);
	}
	
	/**
	 * objectFrame % 8 picks one of the 8 equal-width items in the strip.
	 */
	private void drawThrownObject(Graphics graphics)
	{
		drawFrame(graphics, objectsImage, objectsImage.getWidth() / 8, objectsImage.getHeight(), objectX, objectY, objectFrame % 8);
	}
	
	private void drawStatusIcons(Graphics graphics)
	{
		if (showDeliver)
		{
			graphics.drawImage(deliverImage, popupX, popupY, Graphics.VCENTER | Graphics.HCENTER);
		}
		if (showDontDeliver)
		{
			graphics.drawImage(dontImage, popupX, popupY, Graphics.VCENTER | Graphics.HCENTER);
		}
		// Warnings blink, drawn on two of every three animTick values; low time shows refillImage
		// and low fuel repairImage, both centred on the screen.
		if (showLowTime && animTick % 3 != 0)
		{
			graphics.drawImage(refillImage, screenWidth / 2, screenHeight / 2, Graphics.VCENTER | Graphics.HCENTER);
		}
		if (showLowFuel && animTick % 3 != 0)
		{
			graphics.drawImage(repairImage, screenWidth / 2, screenHeight / 2, Graphics.VCENTER | Graphics.HCENTER);
		}
	}
	
	// Draws one frame of a horizontal sprite strip
	private void drawFrame(Graphics graphics, Image img, int fW, int fH, int x, int y, int frame)
	{
		// Clips to the frame's box and shifts the strip left by frame * fW so only that frame
		// shows: frame 3 of 61 pixel frames draws the strip at x - 183. Anchor 0 is top-left, and
		// the full-screen clip is restored afterwards.
		graphics.setClip(x, y, fW, fH);
		graphics.drawImage(img, x - frame * fW, y, 0);
		graphics.setClip(0, 0, screenWidth, screenHeight);
	}
	
	/**
	 * Black lines every 2 pixels in both directions; the loop runs to screenHeight, so vertical
	 * lines beyond screenWidth fall off the screen.
	 */
	private void drawGrid(Graphics graphics)
	{
		for (int i = 0; i < screenHeight; i += 2)
		{
			graphics.setColor(0, 0, 0);
			graphics.drawLine(i, 0, i, screenHeight);
			graphics.drawLine(0, i, screenWidth, i);
		}
	}
	
	/**
	 * Shows the current level's briefing on the midlet's text form; the delivery count in each
	 * text matches the targetSales that loadLevel sets for that level.
	 */
	private void showLevelMessage()
	{
		if (level == 1)
		{
			midlet.textForm.wrapText("LEVEL " + level
					+ "\nDeliver 3 objects in blue house and avoid other red houses.\nStop at the Petrol Pump to refill Petrol.\nDrive over medipacks to collect them.\nAvoid the obstacles by changing lanes!");
		}
		else if (level == 2)
		{
			midlet.textForm.wrapText("LEVEL " + level
					+ "\nDeliver 5 objects in blue house and avoid other red houses.\nStop at the Petrol Pump to refill Petrol.\nDrive over medipacks to collect them.\nAvoid the obstacles by changing lanes!");
		}
		else if (level == 3)
		{
			midlet.textForm.wrapText("LEVEL " + level
					+ "\nDeliver 7 objects in blue house and avoid other red houses.\nStop at the Petrol Pump to refill Petrol.\nDrive over medipacks to collect them.\nAvoid the obstacles by changing lanes!");
		}
		else if (level == 4)
		{
			midlet.textForm.wrapText("LEVEL " + level
					+ "\nDeliver 10 objects in blue house and avoid other red houses.\nStop at the Petrol Pump to refill Petrol.\nDrive over medipacks to collect them.\nAvoid the obstacles by changing lanes!");
		}
		else if (level == 5)
		{
			midlet.textForm.wrapText("LEVEL " + level
					+ "\nDeliver 12 objects in blue house and avoid other red houses.\nStop at the Petrol Pump to refill Petrol.\nDrive over medipacks to collect them.\nAvoid the obstacles by changing lanes!");
		}
		// Back is swapped for Next so the briefing can only lead forward into the level.
		midlet.textForm.removeCommand(midlet.backCommand);
		midlet.textForm.addCommand(midlet.nextCommand);
		midlet.display.setCurrent(midlet.textForm);
	}
}
