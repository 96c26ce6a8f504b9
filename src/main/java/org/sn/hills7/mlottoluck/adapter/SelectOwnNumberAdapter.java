/*
 * Records the main numbers the user picks on a selection grid and caps them at
 * rule.getTotalNumbers(). performSelection refuses a tap with an error sound and alert once the
 * cap is reached. For BONUS_MATCH_5 inside PickMe, it also refuses a number already held in the
 * activity's ball adapter. Accepted taps go through performSelectionSetup into numbersSelected,
 * which buttonSetup and performUndoSelection keep in step with the buttons.
 */
package org.sn.hills7.mlottoluck.adapter;

import android.app.Activity;
import android.widget.Button;

import java.util.SortedSet;
import java.util.TreeSet;

import org.sn.hills7.mlottoluck.activity.PickMe;
import org.sn.hills7.mlottoluck.common.Alerts;
import org.sn.hills7.mlottoluck.common.SoundManager;
import org.sn.hills7.mlottoluck.rules.BaseRule;
import org.sn.hills7.mlottoluck.type.IconType;
import org.sn.hills7.mlottoluck.type.LottoType;
import org.sn.hills7.mlottoluck.type.SoundType;

public class SelectOwnNumberAdapter extends SelectOwnAdapter{
		/**
		 * Public and sorted ascending; holds each picked number once.
		 */
		public SortedSet<Integer> numbersSelected = new TreeSet<Integer>();
		
		public SelectOwnNumberAdapter(Activity selectOwn, int count, BaseRule rule,String longState){
			super(selectOwn, count, rule, longState, false);
		}
		
		@Override
		public void performSelection(Button b, int num) {
			
			// With a limit of 5 and five held, a sixth tap only raises the alert; the user must
			// undo one first.
			if(numbersSelected.size() >= rule.getTotalNumbers()){
				SoundManager.getInstance(selectOwn).playSound(SoundType.ERROR,1f,false);
				String msg = "Please pick only "+rule.getTotalNumbers();
				if(longState == null){
					msg += " numbers to check ";
				}else{
					msg += " numbers to play "+longState+" ";
				}
				msg += rule.getLottoType().name()+".";
				Alerts.showHills7Alert(selectOwn, msg, " Error", 
						IconType.ERROR_ICON, null);
			}else{
				boolean performSel = true;
				// This keeps the bonus ball out of the winning numbers.
				if(rule.getLottoType() == LottoType.BONUS_MATCH_5 && selectOwn instanceof PickMe){
					PickMe pickMe = (PickMe)selectOwn;
					if(pickMe.ballAdapter.ballSelected.contains(num)){
						Alerts.showHills7Alert(selectOwn, "Five winning numbers should not contain bonus ball.", " Error", 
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
			// The base class undo runs before num leaves the set.
			super.performUndoSelection(b, num);
			numbersSelected.remove(num);
		}
		
		private void performSelectionSetup(Button b, int num){
			super.performSelection(b, num);
			// The remove-then-add leaves a single entry for num.
			numbersSelected.remove(num);
			numbersSelected.add(num);
		}
		
		@Override
		protected void buttonSetup(Button b, int num) {
			// Numbers already recorded get the selected state back when the button is set up.
			if(numbersSelected.contains(num)) {
				performSelectionSetup(b, num);
			}
		}

	}
