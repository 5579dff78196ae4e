/*
 * Runs an aiming bar whose fill charges and discharges while it is active, and passes the turn if
 * the player waits too long. update moves powerTime between 0 and 2000 ms, reversing at each end,
 * and sets the fill to powerTime / 2000. A 4000 ms countdown, armed by resetPowerAndAngle, calls
 * pass() when it runs out. The bar's rotation carries the aim: updateRotation sets it from a drag
 * vector, getShootAngle turns it into a 0–360 angle, and getShootPower scales the fill to 0–100.
 */
package com.calvitor.fa.application.map.sprite.controller;

import com.calvitor.fa.application.map.sprite.ChargeBarWidget;
import com.calvitor.fa.math.FastMath;
import com.calvitor.fa.math.Vector2f;

public class ChargeBarController implements IController {

	private static final float BAR_POWER_SCALE = 100f;
	private static final int SCROPE_RADIUS = 380;

	private HeroController hero;
	private ChargeBarWidget chargeBarWidget;

	/**
	 * 本地方向
	 */
	protected int localDirection;
	protected float powerTime;
	protected boolean isPowerAdd;
	private long chargeCountDown;

	private final int ARROWSBAR_INIT_ANGLE = -30;
	protected boolean isActive = true;

	public ChargeBarController(HeroController hero, ChargeBarWidget chargeBarWidget) {
		this.hero = hero;
		this.chargeBarWidget = chargeBarWidget;
	}

	public void initDirection(int direction) {
		if (direction == -1) {
			// Facing left mirrors the -30 degree start angle across the vertical: 180 + 30 = 210.
			chargeBarWidget.getChargeBar().setRotation(180 + 30);
		} else {
			chargeBarWidget.getChargeBar().setRotation(ARROWSBAR_INIT_ANGLE);
		}
		this.localDirection = direction;
	}

	@Override
	public void update(long dt) {
		if (!isActive)
			return;

		// 蓄
		if (isPowerAdd) {
			powerTime += dt;
			if (powerTime > 2000) {
				powerTime = 2000;
				isPowerAdd = false;
			}
		} else {
			powerTime -= dt;
			if (powerTime < 0) {
				powerTime = 0;
				isPowerAdd = true;
			}
		}
		// For example, 500 ms into charging gives 500 / 2000 = a 25% fill.
		float value = powerTime / 2000;
		chargeBarWidget.getChargeBar().setPercent(value);

		// 溢出Charge
		chargeCountDown -= dt;
		if (chargeCountDown <= 0) {
			hero.getBattleController().pass();
			// Long.MAX_VALUE stops the countdown from firing again until resetPowerAndAngle sets
			// it back to 4000.
			chargeCountDown = Long.MAX_VALUE;
		}
	}

	public void hide() {

		isActive = false;
		chargeBarWidget.setVisible(false);
	}

	public void show() {
		isActive = true;
		chargeBarWidget.setVisible(true);
		chargeBarWidget.getChargeBar().setPercent(0);
		// The shadow bar keeps the fill and rotation saved by recordPowerAndAngle, and is shown
		// only if that fill is nonzero.
		chargeBarWidget.getChargeShadowBar().setVisible(chargeBarWidget.getChargeShadowBar().getPercent() != 0);
		resetPowerAndAngle();
	}

	public void scale(float zoom) {
		chargeBarWidget.setScale(zoom);
	}

	public void resetPowerAndAngle() {
		powerTime = 0;
		isPowerAdd = true;
		chargeBarWidget.getChargeBar().setPercent(0);
		chargeCountDown = 4000;
	}

	public void recordPowerAndAngle() {
		chargeBarWidget.getChargeShadowBar().setRotation(chargeBarWidget.getChargeBar().getRotation());
		chargeBarWidget.getChargeShadowBar().setPercent(chargeBarWidget.getChargeBar().getPercent());
	}

	public float getScropeRadius() {
		return SCROPE_RADIUS;
	}

	public float getShootPower() {
		return (chargeBarWidget.getChargeBar().getPercent() * BAR_POWER_SCALE);
	}

	public float getShootAngle() {

		// The rotation is negated and wrapped; for example, -30 gives 30, and 210 gives -210 + 360
		// = 150.
		float angle = -1f * chargeBarWidget.getChargeBar().getRotation();
		while (angle < 0) {
			angle += 360;
		}

		while (angle > 360) {
			angle -= 360;
		}

		return angle;
	}

	/**
	 * 当方向改变的时候
	 */
	public void onHeroDirectionChanged(int newDir) {

		if (localDirection == newDir)
			return;

		float angle = chargeBarWidget.getChargeBar().getRotation();
		// Reflecting across the vertical keeps the same elevation on the other side; for example,
		// -30 becomes 210.
		angle = 180 - angle;

		chargeBarWidget.getChargeBar().setRotation(angle);
		localDirection = newDir;
	}

	public void updateRotation(Vector2f arrowStart, Vector2f arrowEnd) {

		if (!isActive)
			return;
		float angle = calculatePowBarAngle(arrowStart.x, arrowStart.y, arrowEnd.x, arrowEnd.y);

		// asin yields -90 to 90 degrees. A rightward drag only negates it, while a leftward drag
		// subtracts 180, so a result of 30 becomes -30 or -150.
		if(arrowEnd.x - arrowStart.x >= 0) {
			angle *= -1;
		} else {
			angle -= 180;
		}

		chargeBarWidget.getChargeBar().setRotation(angle);
	}

	private static float calculatePowBarAngle(float arrowStartX,
			float arrowStartY, float arrowEndX, float arrowEndY) {
		float height = arrowEndY - arrowStartY;
		float base = arrowEndX - arrowStartX;
		// radians to degrees
		float result = FastMath.asin((height / FastMath.sqrt(height
				* height + base * base))) * 57.295776f;
		return result;
	}
}
