/*
 * Records the main numbers chosen for a statistics screen, capped at rule.getTotalNumbers(). An
 * over-limit tap gets an error sound and alert. Otherwise performSelectionSetup runs the base
 * class selection and stores num in numbersSelected. buttonSetup and performUndoSelection keep the
 * set in step with the buttons.
 */
package org.sn.hills7.mlottoluck.adapter;

import android.widget.Button;

import java.util.SortedSet;
import java.util.TreeSet;

import org.sn.hills7.mlottoluck.activity.StatsSelectOwn;
import org.sn.hills7.mlottoluck.common.Alerts;
import org.sn.hills7.mlottoluck.common.SoundManager;
import org.sn.hills7.mlottoluck.rules.BaseRule;
import org.sn.hills7.mlottoluck.type.IconType;
import org.sn.hills7.mlottoluck.type.SoundType;

public class StatsSelectOwnNumberAdapter extends StatsSelectOwnAdapter{
		public SortedSet<Integer> numbersSelected = new TreeSet<Integer>();
		
		public StatsSelectOwnNumberAdapter(StatsSelectOwn statsselectown, int count, BaseRule rule){
			super(statsselectown, count, rule, false);
		}
		@Override
		public void performSelection(Button b, int num) {
			// The check runs before adding, so the set never grows past the limit.
			if(numbersSelected.size() >= rule.getTotalNumbers()){
				String msg = "Please select only "+rule.getTotalNumbers()+" numbers to generate statistics for "+rule.getLottoType().name()+" game.";
				SoundManager.getInstance(statsselectown).playSound(SoundType.ERROR,1f,false);
				Alerts.showHills7Alert(statsselectown, msg, "Selection Error!", 
						IconType.ERROR_ICON, null);
			}else{
				performSelectionSetup(b, num);
			}
		}

		@Override
		public void performUndoSelection(Button b, int num) {
			super.performUndoSelection(b, num);
			// The base class undo runs first, then num leaves the set.
			numbersSelected.remove(num);
		}
		
		private void performSelectionSetup(Button b, int num){
			super.performSelection(b, num);
			// Remove-then-add keeps one entry per number.
			numbersSelected.remove(num);
			numbersSelected.add(num);
		}
		
		@Override
		protected void buttonSetup(Button b, int num) {
			if(numbersSelected.contains(num)) {
				performSelectionSetup(b, num);
			}
		}

	}
