/*
 * Builds a pooled actor group made of a character label and, when a shape is given, a balloon
 * image held in the character's arm. setup gives the balloon a random motion, takes the label from
 * the pool and, if the shape is not empty, takes a balloon image and places it next to the label's
 * "balloonArm" slot. The offset comes from a per-character and per-shape table. Until the balloon
 * is popped, act re-pins it to that slot on every frame. pop removes the balloon with either a
 * frame-animation effect or a scale-and-fade, and at the end the group returns itself to the pool.
 * setup must run before act or pop, because both read the label and balloon that setup creates.
 */
package com.gartevik.babyfirsttv.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Pool.Poolable;
import com.badlogic.gdx.utils.Pools;
import com.gartevik.babyfirsttv.BalloonGame;
import com.gartevik.babyfirsttv.stage.GameScreen;
import com.gartevik.babyfirsttv.placement.Side;

public class Balloon extends Group implements Poolable {

	public float speedX;
	public float jumpSpeed;
	public float spin;
	public float scale;

	private String shape;
	private String character;
	BalloonImage balloon;
	private float touchRadius;

	private FallingLabel label;

	private Side side;
	private int armOffsetX;
	private int armOffsetY;
	private Color tint;
	private boolean popped = false;

	final BalloonGame game = BalloonGame.instance;

	/**
	 * side is stored before randomizeMotion, which switches on it. randomizeMotion runs before
	 * createLabel so that the label is built with this balloon's speedX.
	 */
	public void setup(String shape, String character, Side side) {
		this.shape = shape;
		this.character = character;
		this.side = side;
		// Scales the whole group, so the label and balloon scale together.
		setScale(game.scale);
		randomizeMotion();
		createLabel(character);

		// With an empty shape there is only the label. balloon stays null, and act then skips the
		// arm tracking.
		if (!shape.equals("")) {
			createBalloon();

			// The bounds add the balloon and label sizes together, so the group covers both
			// children.
			setWidth(balloon.getWidth() + label.getWidth());
			setHeight(balloon.getHeight() + label.getHeight());

			// The touch radius is the larger of 60% of the balloon width and 15% of its height,
			// stored squared. For a 200x300 balloon that is max(120, 45) = 120, kept as 14400.
			float blX = balloon.getWidth() * 0.6f;
			float blY = balloon.getHeight() * 0.15f;
			touchRadius = Math.max(blY, blX);
			touchRadius *= touchRadius;
		} else {
			setWidth(label.getWidth());
			setHeight(label.getHeight());
		}

		// Each setup starts from opaque white. showPopEffect colors the effect with this tint
		// unless setTint replaced it.
		tint = new Color(1, 1, 1, 1);
	}

	public FallingLabel getLabel() {
		return label;
	}

	public BalloonImage getBalloon() {
		return balloon;
	}

	private void randomizeMotion() {
		scale = 1f;

		// Without the purchased pack, every jump gets 3.7 extra units. A roll of 20 gives 23.7
		// units unpaid and 20 paid.
		float unpaidBoost = 3.7f * game.unitY;
		float baseJump = MathUtils.random(15f, 26.0f) * game.unitY;

		float boost = (game.isPackPurchased() ? 0f : unpaidBoost);
		jumpSpeed = boost + baseJump;

		// The direction of horizontal speed follows the spawn side. A balloon from the left moves
		// right at 17 to 27 units, one from the right moves left at the same speeds, and one from
		// the bottom drifts by at most 4 units either way.
		switch (side) {
			case left:
				speedX = MathUtils.random(17f, 27f) * game.unitX;
				break;
			case right:
				speedX = MathUtils.random(-17f, -27f) * game.unitX;
				break;
			case bottom:
				speedX = MathUtils.random(-4f, 4f) * game.unitX;
				break;
		}
	}

	private void createLabel(String character) {
		// The label comes from the pool and gets the speedX just chosen, plus whatever spin the
		// public field holds.
		label = Pools.obtain(FallingLabel.class);
		label.init(character, speedX, spin);
		addActor(label);
	}

	@Override
	public void act(float delta) {
		super.act(delta);

		// The label's arm moves with its animation, so the balloon is moved to the arm slot on
		// every frame. The design-unit offset is scaled to screen size. Once popped, the balloon
		// stays where it is for the pop animation.
		if (!popped && balloon != null) {
			balloon.setX(label.getSlotPosition("balloonArm", "ARM LEFT").x + armOffsetX * game.designScaleX);
			balloon.setY(label.getSlotPosition("balloonArm", "ARM LEFT").y + armOffsetY * game.designScaleY);
		}
	}

	@Override
	public float getRotation() {
		// Rotation is read from the balloon, not from the group.
		return balloon.getRotation();
	}

	@Override
	public void setRotation(float degrees) {
		// This rotates the two children, not the group, so each turns about its own origin.
		balloon.setRotation(degrees);
		label.setRotation(degrees);
	}

	public String getShape() {
		return this.shape;
	}

	@Override
	public void reset() {
		// Offsets are zeroed so a reused balloon whose character is not listed in createBalloon
		// starts from 0,0. clear drops children and actions, and a reuse with an empty shape holds
		// no balloon.
		armOffsetX = armOffsetY = 0;
		balloon = null;

		setX(0);
		setY(0);
		setScale(1);
		// popped is cleared so that act tracks the arm again when the balloon is reused.
		popped = false;
		clear();
		// remove this actor from the parent
		remove();
	}

	/**
	 * The pop style depends on the game type. Numbers and Letters free the balloon and play
	 * "boom", and Colors does the same with "splash"; in these cases the group is freed later, by
	 * the effect's listener. Shapes grows the balloon to 1.5x while fading it over 0.3 s, then
	 * frees both the balloon and this group. Any other type name only sets popped.
	 */
	public void pop(final GameScreen screen) {
		popped = true;
		switch (BalloonGame.instance.typeInfo.gameTypeName) {
			case "Numbers":
			case "Letters":
				// showPopEffect runs after this free and still reads the balloon's size and
				// position. BalloonImage.reset changes only its scale and alpha and detaches it.
				Pools.free(balloon);
				showPopEffect("boom", screen);
				break;
			case "Colors":
				Pools.free(balloon);
				showPopEffect("splash", screen);
				break;
			case "Shapes":
				// The scale-and-fade changes scale and alpha. BalloonImage.reset restores both
				// when the balloon is freed at the end of the sequence.
				balloon.addAction(Actions.sequence(Actions.parallel(Actions.scaleTo(1.5f, 1.5f, 0.3f, Interpolation.exp5Out),
						Actions.fadeOut(0.3f, Interpolation.exp5Out)), Actions.run(new Runnable() {
					@Override
					public void run() {
						Pools.free(balloon);
						Pools.free(Balloon.this);
					}
				})));
				break;
		}
	}

	public void setTint(Color tint) {
		this.tint = tint;
	}

	/**
	 * Places the effect so that its center lines up with the balloon along the balloon's rotation.
	 * With rotation 0, an effect 300 wide and a balloon 200 wide give offsetX = 50 and offsetY =
	 * 0. The effect then starts 50 to the left of the balloon and its bottom sits at the balloon's
	 * mid-height.
	 */
	private void showPopEffect(final String effect, final GameScreen screen) {
		final BouncingImage effectLabel = new BouncingImage(effect);

		effectLabel.clearActions();
		float rotation = getRotation();
		float offsetX = (float) ((effectLabel.getWidth() - balloon.getWidth()) / 2 * Math.cos(Math.toRadians(rotation)));
		float offsetY = (float) ((effectLabel.getHeight() - balloon.getHeight()) / 2 * Math.sin(Math.toRadians(rotation)));
		effectLabel.setRotation(rotation);
		effectLabel.setX(balloon.getX() - offsetX);
		effectLabel.setY(balloon.getY() + balloon.getHeight() * 0.5f - offsetY);
		effectLabel.setColor(tint);

		addActor(effectLabel);
		effectLabel.playAnimation();
		// When the effect ends, it is removed, the Colors game may show a hint, and then the whole
		// balloon group goes back to the pool, which runs reset.
		effectLabel.listener = new AnimationListener() {
			@Override
			public void onFinished(FrameAnimationActor animation) {
				effectLabel.remove();

				if (game.typeInfo.gameTypeName.equals("Colors")) {
					screen.maybeShowHint();
				}

				Pools.free(Balloon.this);
			}
		};
	}

	public float getTouchRadius() {
		return touchRadius;
	}

	/**
	 * Returns a point at the balloon's origin (its center after setImage), raised by 27% of its
	 * height, in stage coordinates. For a balloon 300 tall this is local y = 150 + 81 = 231. The
	 * Vector2 is taken from the pool, so the caller owns it.
	 */
	public Vector2 getBalloonPosition() {
		Vector2 pos = Pools.obtain(Vector2.class);
		pos.x = balloon.getOriginX();
		pos.y = balloon.getOriginY() + balloon.getHeight() * 0.27f;
		return balloon.localToStageCoordinates(pos);
	}

	/**
	 * Offsets are in design units, relative to the label's left-arm slot. A listed character whose
	 * shape is not named falls into its else branch. A character that is not listed keeps whatever
	 * offsets were already set, which reset leaves at 0, 0.
	 */
	private void createBalloon() {
		balloon = Pools.obtain(BalloonImage.class);

		balloon.setImage(shape);
		// per character and shape offsets of the balloon from the character's arm
		if (character.equals("HARRY")) {
			if (shape.equals("circle")) {
				armOffsetX = -60;
				armOffsetY = 20;
			} else if (shape.equals("diamond")) {
				armOffsetX = -60;
				armOffsetY = 20;
			} else if (shape.equals("square")) {
				armOffsetX = -50;
				armOffsetY = 20;
			} else if (shape.equals("rectangle")) {
				armOffsetX = -60;
				armOffsetY = 20;
			} else if (shape.equals("star")) {
				armOffsetX = -25;
				armOffsetY = 20;
			} else if (shape.equals("triangle")) {
				armOffsetX = -60;
				armOffsetY = 20;
			} else {
				armOffsetX = -55;
				armOffsetY = 25;
			}

		} else if (character.equals("PEEKABOO")) {
			if (shape.equals("circle")) {
				armOffsetX = -30;
				armOffsetY = 5;
			} else if (shape.equals("diamond")) {
				armOffsetX = -30;
				armOffsetY = 5;
			} else if (shape.equals("square")) {
				armOffsetX = -30;
				armOffsetY = 5;
			} else if (shape.equals("rectangle")) {
				armOffsetX = -30;
				armOffsetY = 5;
			} else if (shape.equals("star")) {
				armOffsetX = 5;
				armOffsetY = 5;
			} else if (shape.equals("triangle")) {
				armOffsetX = -30;
				armOffsetY = 5;
			} else {
				armOffsetX = -20;
				armOffsetY = 5;
			}

		} else if (character.equals("TILLIE")) {
			if (shape.equals("circle")) {
				armOffsetX = -90;
				armOffsetY = 15;
			} else if (shape.equals("diamond")) {
				armOffsetX = -90;
				armOffsetY = 15;
			} else if (shape.equals("square")) {
				armOffsetX = -85;
				armOffsetY = 15;
			} else if (shape.equals("rectangle")) {
				armOffsetX = -90;
				armOffsetY = 15;
			} else if (shape.equals("star")) {
				armOffsetX = -55;
				armOffsetY = 15;
			} else if (shape.equals("triangle")) {
				armOffsetX = -85;
				armOffsetY = 15;
			} else {
				armOffsetX = -80;
				armOffsetY = 15;
			}

		} else if (character.equals("PENGUIN")) {
			if (shape.equals("circle")) {
				armOffsetX = -40;
				armOffsetY = 10;
			} else if (shape.equals("diamond")) {
				armOffsetX = -40;
				armOffsetY = 10;
			} else if (shape.equals("square")) {
				armOffsetX = -35;
				armOffsetY = 10;
			} else if (shape.equals("rectangle")) {
				armOffsetX = -40;
				armOffsetY = 10;
			} else if (shape.equals("star")) {
				armOffsetX = -10;
				armOffsetY = 15;
			} else if (shape.equals("triangle")) {
				armOffsetX = -40;
				armOffsetY = 10;
			} else {
				armOffsetX = -35;
				armOffsetY = 10;
			}

		} else if (character.equals("BONNIE")) {
			if (shape.equals("circle")) {
				armOffsetX = -28;
				armOffsetY = 10;
			} else if (shape.equals("diamond")) {
				armOffsetX = -28;
				armOffsetY = 10;
			} else if (shape.equals("square")) {
				armOffsetX = -22;
				armOffsetY = 10;
			} else if (shape.equals("rectangle")) {
				armOffsetX = -28;
				armOffsetY = 10;
			} else if (shape.equals("star")) {
				armOffsetX = 7;
				armOffsetY = 10;
			} else if (shape.equals("triangle")) {
				armOffsetX = -25;
				armOffsetY = 10;
			} else {
				armOffsetX = -18;
				armOffsetY = 10;
			}

		} else if (character.equals("FRED")) {
			if (shape.equals("circle")) {
				armOffsetX = -45;
				armOffsetY = 5;
			} else if (shape.equals("diamond")) {
				armOffsetX = -40;
				armOffsetY = 5;
			} else if (shape.equals("square")) {
				armOffsetX = -35;
				armOffsetY = 5;
			} else if (shape.equals("rectangle")) {
				armOffsetX = -40;
				armOffsetY = 5;
			} else if (shape.equals("star")) {
				armOffsetX = -5;
				armOffsetY = 5;
			} else if (shape.equals("triangle")) {
				armOffsetX = -35;
				armOffsetY = 5;
			} else {
				armOffsetX = -35;
				armOffsetY = 5;
			}

		} else if (character.equals("LARRY")) {
			if (shape.equals("circle")) {
				armOffsetX = 10;
				armOffsetY = 15;
			} else if (shape.equals("diamond")) {
				armOffsetX = 10;
				armOffsetY = 20;
			} else if (shape.equals("square")) {
				armOffsetX = 15;
				armOffsetY = 20;
			} else if (shape.equals("rectangle")) {
				armOffsetX = 10;
				armOffsetY = 20;
			} else if (shape.equals("star")) {
				armOffsetX = 45;
				armOffsetY = 20;
			} else if (shape.equals("triangle")) {
				armOffsetX = 15;
				armOffsetY = 20;
			} else {
				armOffsetX = 15;
				armOffsetY = 20;
			}

		} else if (character.equals("EVE")) {
			if (shape.equals("circle")) {
				armOffsetX = 30;
				armOffsetY = 0;
			} else if (shape.equals("diamond")) {
				armOffsetX = 35;
				armOffsetY = 0;
			} else if (shape.equals("square")) {
				armOffsetX = 45;
				armOffsetY = 0;
			} else if (shape.equals("rectangle")) {
				armOffsetX = 35;
				armOffsetY = 0;
			} else if (shape.equals("star")) {
				armOffsetX = 75;
				armOffsetY = 0;
			} else if (shape.equals("triangle")) {
				armOffsetX = 40;
				armOffsetY = 0;
			} else {
				armOffsetX = 45;
				armOffsetY = 0;
			}

		} else if (character.equals("BLOOP") || character.equals("LOOP")) {
			if (shape.equals("circle") || shape.equals("diamond") || shape.equals("rectangle")) {
				armOffsetX = -20;
				armOffsetY = 0;
			} else if (shape.equals("star")) {
				armOffsetX = 20;
				armOffsetY = 0;
			} else {
				armOffsetX = -15;
				armOffsetY = 0;
			}

		} else if (character.equals("FIONA")) {
			if (shape.equals("star")) {
				armOffsetX = 100;
				armOffsetY = 0;
			} else if (shape.equals("circle") || shape.equals("diamond") || shape.equals("rectangle")) {
				armOffsetX = 60;
				armOffsetY = 0;
			} else {
				armOffsetX = 70;
				armOffsetY = 0;
			}

		} else if (character.equals("PEANUT")) {
			if (shape.equals("circle")) {
				armOffsetX = -35;
				armOffsetY = 25;
			} else if (shape.equals("diamond")) {
				armOffsetX = -30;
				armOffsetY = 20;
			} else if (shape.equals("rectangle")) {
				armOffsetX = -30;
				armOffsetY = 20;
			} else if (shape.equals("square")) {
				armOffsetX = -25;
				armOffsetY = 20;
			} else if (shape.equals("star")) {
				armOffsetX = 5;
				armOffsetY = 20;
			} else if (shape.equals("triangle")) {
				armOffsetX = -30;
				armOffsetY = 20;
			} else {
				armOffsetX = -25;
				armOffsetY = 20;
			}

		} else if (character.equals("SAMMY")) {
			if (shape.equals("circle")) {
				armOffsetX = -15;
				armOffsetY = -3;
			} else if (shape.equals("diamond")) {
				armOffsetX = -10;
				armOffsetY = 0;
			} else if (shape.equals("rectangle")) {
				armOffsetX = -10;
				armOffsetY = 0;
			} else if (shape.equals("star")) {
				armOffsetX = 20;
				armOffsetY = -5;
			} else if (shape.equals("triangle")) {
				armOffsetX = -10;
				armOffsetY = -5;
			} else if (shape.equals("square")) {
				armOffsetX = -10;
				armOffsetY = -5;
			} else {
				armOffsetX = -5;
				armOffsetY = -5;
			}

		} else if (character.equals("ORANGE")) {
			armOffsetX = 30;
			armOffsetY = 0;
		} else if (character.equals("PINK")) {
			armOffsetX = 35;
			armOffsetY = 10;
		} else if (character.equals("PURPLE")) {
			armOffsetX = 45;
			armOffsetY = 0;
		} else if (character.equals("RED")) {
			armOffsetX = 50;
			armOffsetY = 10;
		} else if (character.equals("TEAL")) {
			armOffsetX = 75;
			armOffsetY = 0;
		} else if (character.equals("YELLOW")) {
			armOffsetX = -35;
			armOffsetY = 0;
		} else if (character.equals("GREEN")) {
			armOffsetX = -8;
			armOffsetY = 0;
		}

		// This places the balloon right away, so it sits on the arm before the first act.
		balloon.setX(label.getSlotPosition("balloonArm", "ARM LEFT").x + armOffsetX * game.designScaleX);
		balloon.setY(label.getSlotPosition("balloonArm", "ARM LEFT").y + armOffsetY * game.designScaleY);

		// Adding the balloon before the label in child order draws it behind the label.
		addActorBefore(label, balloon);
	}

}
