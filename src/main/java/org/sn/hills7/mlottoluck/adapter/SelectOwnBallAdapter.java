/*
 * Records which ball numbers the user has picked on a selection grid and caps them at
 * rule.getTotalBalls(). A tap goes through performSelection, which refuses it with an error sound
 * and alert once the cap is reached; for BONUS_MATCH_5 inside PickMe it also refuses a number the
 * activity's number adapter already holds. Accepted taps reach performSelectionSetup, which
 * restyles the button and stores the number in ballSelected. buttonSetup reapplies that styling
 * for stored numbers, and performUndoSelection drops them.
 */
package org.sn.hills7.mlottoluck.adapter;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.widget.Button;

import java.util.SortedSet;
import java.util.TreeSet;

import org.sn.hills7.mlottoluck.R;
import org.sn.hills7.mlottoluck.activity.PickMe;
import org.sn.hills7.mlottoluck.common.Alerts;
import org.sn.hills7.mlottoluck.common.SoundManager;
import org.sn.hills7.mlottoluck.rules.BaseRule;
import org.sn.hills7.mlottoluck.type.IconType;
import org.sn.hills7.mlottoluck.type.LottoType;
import org.sn.hills7.mlottoluck.type.SoundType;

public class SelectOwnBallAdapter extends SelectOwnAdapter{
	
		/**
		 * Public and sorted ascending; holds each picked ball number once.
		 */
		public  SortedSet<Integer> ballSelected = new TreeSet<Integer>();
		
		public SelectOwnBallAdapter(Activity selectOwn, int count, BaseRule rule,String longState){
			super(selectOwn, count, rule, longState, true);
		}
		 
		@Override
		public void performSelection(Button b, int num) {
			// The check runs before adding, so with a limit of 1 and one ball held, a second tap
			// is refused until the first is undone.
			if(ballSelected.size() >= rule.getTotalBalls()){
				SoundManager.getInstance(selectOwn).playSound(SoundType.ERROR,1f,false);
				String msg = "Please pick only "+rule.getTotalBalls()+" ";
				msg += rule.getLottoType().getLottoNumberType().getDescription().toLowerCase();
				// A null longState means checking numbers. With a limit of 1 and no state, the
				// message reads "Please pick only 1 <description> to check <TYPE>."
				if(longState == null){
					msg += " to check ";
				}else{
					msg += " to play "+longState+" ";
				}
				msg += rule.getLottoType().name()+".";
				Alerts.showHills7Alert(selectOwn, msg, " Error", 
						IconType.ERROR_ICON, null);
			}else{
				boolean performSel = true;
				// The instanceof test guards the cast below; other activities skip the overlap
				// check.
				if(rule.getLottoType() == LottoType.BONUS_MATCH_5 && selectOwn instanceof PickMe){
					PickMe pickMe = (PickMe)selectOwn;
					if(pickMe.numberAdapter.numbersSelected.contains(num)){
						Alerts.showHills7Alert(selectOwn, "A bonus ball should be selected " +
								"from the remaining 34 numbers only. "+num+" has been already slected in the five winning numbers."
								,
								" Error", 
								IconType.ERROR_ICON, null);
						performSel = false;
					}
				}
				if(performSel)
					performSelectionSetup(b, num);
				
			}
		}

		@Override
		public void performUndoSelection(Button b, int num) {
			super.performUndoSelection(b, num);
			ballSelected.remove(num);
		}
		
		
		/**
		 * Runs the base class selection first, then applies the ball style and records num.
		 */
		private void performSelectionSetup(Button b, int num){
			super.performSelection(b, num);
			b.setBackgroundResource(R.drawable.mb_imgbtnr);
			b.setTextAppearance(selectOwn, R.style.hdrTextStyleSmallY);
			// Removing before adding leaves exactly one entry for num either way.
			ballSelected.remove(num);
			ballSelected.add(num);
			if(rule.getLottoType() == LottoType.WILDCARD2) {
				// The symbol array is indexed by num-1, so ball numbers start at 1 and must not
				// exceed the array length.
				b.setBackgroundResource(rule.getWildCardSymbolsSel()[num-1]);
				b.setTextColor(ColorStateList.valueOf(android.R.color.transparent));
			}
		}
		
		@Override
		protected void buttonSetup(Button b, int num) {
			// Stored numbers get the full selected styling again; re-adding them leaves the set
			// unchanged.
			if(ballSelected.contains(num)){
				performSelectionSetup(b, num);
			}else if(rule.getLottoType() == LottoType.WILDCARD2){
				b.setTextColor(ColorStateList.valueOf(android.R.color.transparent));
			}
			
		}

	}
