package org.sn.hills7.mlottoluck.activity;

import org.sn.hills7.mlottoluck.LottoActivity;
import org.sn.hills7.mlottoluck.common.ShakeAnimation;

/*
 * This class is a place holder.
 */
public class ForgotUsername extends LottoActivity {
	ShakeAnimation shakeAnimation;

}
