/*
 * Records the ball numbers chosen for a statistics screen, capped at rule.getTotalBalls().
 * performSelection refuses extra taps with an error sound and alert; otherwise
 * performSelectionSetup styles the button and stores num in ballSelected. buttonSetup restores
 * that styling for stored numbers, and performUndoSelection removes them.
 */
package org.sn.hills7.mlottoluck.adapter;

import android.widget.Button;

import java.util.SortedSet;
import java.util.TreeSet;

import org.sn.hills7.mlottoluck.R;
import org.sn.hills7.mlottoluck.activity.StatsSelectOwn;
import org.sn.hills7.mlottoluck.common.Alerts;
import org.sn.hills7.mlottoluck.common.SoundManager;
import org.sn.hills7.mlottoluck.rules.BaseRule;
import org.sn.hills7.mlottoluck.type.IconType;
import org.sn.hills7.mlottoluck.type.LottoType;
import org.sn.hills7.mlottoluck.type.SoundType;

public class StatsSelectOwnBallAdapter extends StatsSelectOwnAdapter{
	
		public  SortedSet<Integer> ballSelected = new TreeSet<Integer>();
		
		public StatsSelectOwnBallAdapter(StatsSelectOwn statsselectown, int count, BaseRule rule){
			super(statsselectown, count, rule, true);
		}
		
		 
		@Override
		public void performSelection(Button b, int num) {
			if(ballSelected.size() >= rule.getTotalBalls()){
				// Any lotto type other than MEGA_MILLIONS is labelled POWER BALL in the message.
				String msg = "Please select only "+rule.getTotalBalls()+(rule.getLottoType() == LottoType.MEGA_MILLIONS? " MEGA BALL":" POWER BALL")
						+" to generate statistics for "+rule.getLottoType().name()+" game.";
				SoundManager.getInstance(statsselectown).playSound(SoundType.ERROR,1f,false);
				Alerts.showHills7Alert(statsselectown, msg, "Selection Error!", 
						IconType.ERROR_ICON, null);
			}else{
				// No overlap check against the number adapter happens here, unlike the
				// pick-your-own ball adapter.
				performSelectionSetup(b, num);
			}
		}

		@Override
		public void performUndoSelection(Button b, int num) {
			super.performUndoSelection(b, num);
			ballSelected.remove(num);
		}
		
		
		/**
		 * Runs the base class selection before applying the ball style and recording num once.
		 */
		private void performSelectionSetup(Button b, int num){
			super.performSelection(b, num);
			b.setBackgroundResource(R.drawable.mb_imgbtnr);
			b.setTextAppearance(statsselectown, R.style.hdrTextStyleSmallY);
			ballSelected.remove(num);
			ballSelected.add(num);
		}
		
		@Override
		protected void buttonSetup(Button b, int num) {
			// Only stored numbers are restyled; others are left as the base class set them.
			if(ballSelected.contains(num)){
				performSelectionSetup(b, num);
			}
			
		}

	}
