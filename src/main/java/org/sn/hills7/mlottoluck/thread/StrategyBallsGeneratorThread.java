/*
 * Generates lottery numbers by random draws filtered through user-defined per-position rules. The
 * constructor loads the rule map for the current lotto type and state. generateBalls draws uniform
 * candidates in the number or ball range for each position and animates them. It stores only a
 * value that passes uniqueness and isStrategyFit, which looks up the position's rule and hands it
 * to checkForStrategyFitConditions to test the operator.
 */
package org.sn.hills7.mlottoluck.thread;

import android.widget.Button;

import java.util.Map;
import java.util.Random;

import org.sn.hills7.mlottoluck.R;
import org.sn.hills7.mlottoluck.activity.LotteryGenerator;
import org.sn.hills7.mlottoluck.common.LottoCommons;
import org.sn.hills7.mlottoluck.common.ShakeAnimation;
import org.sn.hills7.mlottoluck.common.StrategyRule;
import org.sn.hills7.mlottoluck.rules.BaseRule;
import org.sn.hills7.mlottoluck.type.Criteria;
import org.sn.hills7.mlottoluck.type.LottoNumberType;
import org.sn.hills7.mlottoluck.type.LottoType;

public class StrategyBallsGeneratorThread extends BallsGeneratorThread {
	String STRATEGY_DISPLAY_POST_FIX_MSG = "numbers using your CUSTOM strategy...";
	/**
	 * Keyed by lotto type name, then number-type description, then 1-based position, matching the
	 * key built in isStrategyFit.
	 */
	Map<String, StrategyRule> STRATEGIES;

	public StrategyBallsGeneratorThread(LotteryGenerator baseClass,
			BaseRule baseRule) throws Exception {
		super(baseClass, baseRule);
		STRATEGIES = LottoCommons.getStrategies(baseClass,
				baseClass.lottoType.name(), baseClass.shortState);
		baseClass.strategyDisplay.setText("Generating "
				+ STRATEGY_DISPLAY_POST_FIX_MSG);
	}

	@Override
	void setGeneratedMessage() {
		baseClass.strategyDisplay.clearAnimation();
		baseClass.strategyDisplay.setText("Generated "
				+ STRATEGY_DISPLAY_POST_FIX_MSG);
		baseClass.strategyDisplay.setTextAppearance(baseClass,
				R.style.hdrTextStyleVerySmallY);
		baseClass.strategyDisplay.setAnimation(new ShakeAnimation());
	}

	/**
	 * Operators are matched by exact string, and an unknown operator means no fit. "between" is
	 * inclusive on criteria1 to criteria2, so for 10 and 20 both ends pass and 21 fails; the other
	 * operators compare with the ball number.
	 */
	private boolean checkForStrategyFitConditions(StrategyRule strategyRule,
			int newNum) {
		boolean isFit = true;
		if (strategyRule.getOperator().equals("equals")) {
			if (newNum != strategyRule.getBallNumber()) {
				isFit = false;
			}
		} else if (strategyRule.getOperator().equals("greater than")) {
			if (newNum <= strategyRule.getBallNumber()) {
				isFit = false;
			}
		} else if (strategyRule.getOperator().equals("less than")) {
			if (newNum >= strategyRule.getBallNumber()) {
				isFit = false;
			}
		} else if (strategyRule.getOperator().equals("between")) {
			if ((newNum >= strategyRule.getCriteria1())
					&& (newNum <= strategyRule.getCriteria2())) {
				isFit = true;
			} else {
				isFit = false;
			}
		} else if (strategyRule.getOperator().equals("not equals")) {
			if (newNum == strategyRule.getBallNumber()) {
				isFit = false;
			}
		} else {
			isFit = false;
		}
		return isFit;
	}

	/**
	 * Builds the key from the lotto type, NUMBER or the type's own number kind for extra balls,
	 * and the position; a position with no rule reports no fit. ANY_NUMBER and ANY_FACE_VALUE
	 * accept everything, and DIGITS_SUM tests LottoCommons.sumOfDigits(num) instead of num.
	 */
	private synchronized boolean isStrategyFit(int num, boolean isMega,
			int numberPosition) {
		int newNum = num;
		String lottoNumType = isMega ? baseRule.getLottoType()
				.getLottoNumberType().getDescription()
				: LottoNumberType.NUMBER.getDescription();
		String key = baseRule.getLottoType().name() + lottoNumType
				+ numberPosition;
		if (STRATEGIES.containsKey(key)) {
			StrategyRule strategyRule = STRATEGIES.get(key);
			if (strategyRule.getCriteriaType() == Criteria.ANY_NUMBER
					|| strategyRule.getCriteriaType() == Criteria.ANY_FACE_VALUE) {
				return true;
			}
			if (strategyRule.getCriteriaType() == Criteria.DIGITS_SUM) {
				newNum = LottoCommons.sumOfDigits(num);
			}
			return checkForStrategyFitConditions(strategyRule, newNum);
		}
		return false;
	}

	@Override
	protected void generateBalls(boolean isMega) throws Exception {
		int start = 0;
		int end = 0;
		int total = 0;
		stop = false;
		if (isMega) {
			end = baseRule.getBallEnd();
			start = baseRule.getBallStart();
			total = baseRule.getTotalBalls();
		} else {
			end = baseRule.getNumberEnd();
			start = baseRule.getNumberStart();
			total = baseRule.getTotalNumbers();
		}
		if (VELOCITY_OF_THE_BALL < 60) {
			VELOCITY_OF_THE_BALL = 60;
		}
		for (int i = 0; i < total; i++) {
			if (isGenComplete) {
				break;
			}
			if (i > 0) {
				try {
					Thread.sleep(1000);
				} catch (Exception e) {
				}
			}
			stop = false;
			if (isMega) {
				numberButton = (Button) baseClass.numbersLayout
						.findViewWithTag("NUMBERS"
								+ (baseRule.getTotalNumbers() + i));
			} else {
				numberButton = (Button) baseClass.numbersLayout
						.findViewWithTag("NUMBERS" + i);
			}
			Random random = new Random();
			Thread th = new Thread(new Runnable() {
				public void run() {
					try {
						Thread.sleep(LENGTH_OF_SPIN * 1000);
					} catch (Exception e) {
					}
					stop = true;
				}
			});
			th.start();
			while (true) {
				if (isGenComplete) {
					break;
				}
				// Uniform over start..end inclusive; e.g. start 1 and end 70 gives nextInt(70) +
				// 1.
				int newNumber = random.nextInt(end + 1 - start) + start;
				if (baseRule.isWildCard2() && isMega) {
					// This is when Ball has wildcard
					publishProgress(new String[] { "" + baseRule
							.getWildCardSymbols()[newNumber - 1], (String) numberButton.getTag(), "" + isMega });
				} else {
					// This is when Ball has no wildcard
					publishProgress(new String[] { "" + newNumber, (String) numberButton.getTag(), "" + isMega });
				}
				try {
					Thread.sleep(VELOCITY_OF_THE_BALL);
				} catch (Exception e) {
				}
				// Rejects a repeat when uniqueness is on; for BONUS_MATCH_5 an extra ball is also
				// checked against the main numbers. It also rejects a value that fails the rule,
				// passing i + 1 because rule keys are 1-based. A rejection skips both storing and
				// the stop check, so spinning continues past the timer.
				if ((baseRule.isUnique() && (generated(newNumber, isMega, i) || (isMega
						&& (baseRule.getLottoType() == LottoType.BONUS_MATCH_5) && generated(
							newNumber, false, -1))))
						|| !isStrategyFit(newNumber, isMega, i + 1)) {
					continue;
				}
				if (isMega) {
					ballsGen[i] = newNumber;
				} else {
					numbersGen[i] = newNumber;
				}
				// Stop is honoured only after a value has been stored, so the last stored value is
				// the one kept.
				if (stop) {
					break;
				}
			}
			stop = false;
		}
		// Final one-second pause after the last position.
		try {
			Thread.sleep(1000);
		} catch (Exception e) {
		}
	}
}
