/*
 * Holds one lottery strategy rule, either a condition on a numbered ball or a chosen predefined
 * strategy, and turns it into SQLite "insert or replace" statements and display text. Fields start
 * at defaults (-1, ANY_NUMBER, "=", "nj") until the setters replace them. getInsertStatement and
 * toString read the condition fields, while getPredefStrategyInsertStatement and
 * toStringPredfinedStrategy read the predefined-strategy group. lottoType must be set before
 * either insert builder runs, because the no-argument constructor leaves it null.
 */
package org.sn.hills7.mlottoluck.common;

import org.sn.hills7.mlottoluck.type.Criteria;
import org.sn.hills7.mlottoluck.type.LottoNumberType;
import org.sn.hills7.mlottoluck.type.LottoType;
import org.sn.hills7.mlottoluck.type.PoolPreference;
import org.sn.hills7.mlottoluck.type.PredefinedStrategiesType;

public class StrategyRule {
	
	/* data members for pre defined strategies start */
	int isPredefinedStrategy = 0;
	PoolPreference poolPreference = PoolPreference.RANDOM;
	PredefinedStrategiesType predefinedStrategy = null;
	/**
	 * Stays -1 until set, and is written unquoted into SelectedPoolSize.
	 */
	int selectedPoolSize = -1;
	/* data members for pre defined strategies end */
	
	LottoType lottoType;
	/**
	 * criteria1 and criteria2 are the bounds shown when operator starts with "between"; ballNumber
	 * is shown for any other operator.
	 */
	int criteria1 = -1;
	int ballNumber = -1;
	int criteria2 = -1;
	Criteria criteriaType = Criteria.ANY_NUMBER;
	String operator = "=";
	/**
	 * With the empty default, "" goes into the NumberID column and toString shows only a trailing
	 * space after the number type.
	 */
	public String numberID = "";
	String state = "nj";
	LottoNumberType numberType = LottoNumberType.NUMBER;
	
	public StrategyRule() {
		
	}
	
	public StrategyRule(LottoType lottoType, String state) {
		// Runs the empty constructor; the field initializers still supply every other default.
		this();
		this.lottoType = lottoType;
		this.state = state;
	}
	
	public int getBallNumber() {
		return ballNumber;
	}

	public int getCriteria1() {
		return criteria1;
	}

	public int getCriteria2() {
		return criteria2;
	}

	public Criteria getCriteriaType() {
		return criteriaType;
	}

	public String getInsertStatement() {
		
		// Placeholders :1 to :6 sit inside double quotes so they become text values, while :7 to
		// :9 stay bare so they are stored as numbers.
		String insertStatement = new String("insert or replace into strategies('LottoType','State','NumberType','NumberID','Criteria',"
				+ "'Operator','BallNumber','Number1','Number2') values(\":1\",\":2\",\":3\",\":4\",\":5\",\":6\",:7,:8,:9);");
		// Throws a NullPointerException if lottoType was never set.
		insertStatement = insertStatement.replace(":1", lottoType.name());
		insertStatement = insertStatement.replace(":2", state);	
		insertStatement = insertStatement.replace(":3", numberType.getDescription());
		insertStatement = insertStatement.replace(":4", numberID);
		insertStatement = insertStatement.replace(":5", criteriaType.getDescription());
		insertStatement = insertStatement.replace(":6", operator);
		// The ints are concatenated with "" to make strings; for example, ballNumber 7 with both
		// criteria left at -1 gives the values 7,-1,-1.
		insertStatement = insertStatement.replace(":7", ballNumber + "");
		insertStatement = insertStatement.replace(":8", criteria1 + "");
		insertStatement = insertStatement.replace(":9", criteria2 + "");
	
		return insertStatement;
	}

	public final int getIsPredefinedStrategy() {
		return isPredefinedStrategy;
	}

	public LottoType getLottoType() {
		return lottoType;
	}

	public String getNumberID() {
		return numberID;
	}

	public String getOperator() {
		return operator;
	}

	public final PoolPreference getPoolPreference() {
		return poolPreference;
	}

	public final PredefinedStrategiesType getPredefinedStrategy() {
		return predefinedStrategy;
	}

	public String getPredefStrategyInsertStatement() {
		
		// Uses placeholders :8, :9, :A and :B. Only :8 and :A are quoted, so pool size and the
		// flag are stored as numbers.
		String insertStatement = "insert or replace into predefstrategies("
				+ "'LottoType', 'State','PredefinedStrateyName', 'SelectedPoolSize', "
				+ "'PoolPreference','IsPredefinedStrategy') values(\":1\",\":2\",\":8\",:9,\":A\",:B);";
		
		insertStatement = insertStatement.replace(":1", lottoType.name());
		insertStatement = insertStatement.replace(":2", state + "");
		// predefinedStrategy starts as null, so setPredefinedStrategy must be called first or this
		// line throws a NullPointerException.
		insertStatement = insertStatement.replace(":8", predefinedStrategy.name() + "");
		insertStatement = insertStatement.replace(":9", selectedPoolSize + "");
		insertStatement = insertStatement.replace(":A", poolPreference.name() + "");	
		insertStatement = insertStatement.replace(":B", isPredefinedStrategy + "");
		
		return insertStatement;
	}

	public final int getSelectedPoolSize() {
		return selectedPoolSize;
	}

	public void setBallNumber(int ballNumber) {
		this.ballNumber = ballNumber;
	}

	public void setCriteria1(int criteria1) {
		this.criteria1 = criteria1;
	}

	public void setCriteria2(int criteria2) {
		this.criteria2 = criteria2;
	}

	public void setCriteriaType(Criteria criteriaType) {		
		this.criteriaType = criteriaType;
	}

	public final void setIsPredefinedStrategy(int isPredefinedStrategy) {
		this.isPredefinedStrategy = isPredefinedStrategy;
	}

	public void setLottoType(LottoType lottoType) {
		this.lottoType = lottoType;
	}

	public void setNumberID(String numberID) {
		this.numberID = numberID;
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}

	public final void setPoolPreference(PoolPreference poolPreference) {
		this.poolPreference = poolPreference;
	}

	public final void setPredefinedStrategy(PredefinedStrategiesType predefinedStrategy) {
		this.predefinedStrategy = predefinedStrategy;
	}

	public final void setSelectedPoolSize(int selectedPoolSize) {
		this.selectedPoolSize = selectedPoolSize;
	}

	@Override
	public String toString() {
        StringBuilder sb = new StringBuilder();
        
        // The leading space separates the number type description from the ID.
        String numberIDStr = " " + numberID;
        sb.append(numberType.getDescription() + numberIDStr + " - " + criteriaType.getDescription());

        // ANY_NUMBER and ANY_FACE_VALUE carry no comparison, so for them the text ends after the
        // criteria description.
        if (criteriaType != Criteria.ANY_NUMBER && criteriaType != Criteria.ANY_FACE_VALUE) {
        	sb.append(" " + operator);
        	// With operator "between", criteria1 5 and criteria2 20, this appends " between 5 and
        	// 20"; with operator "=" and ballNumber 7, it appends " = 7".
        	if (operator.startsWith("between")) {
        		sb.append(" " + criteria1 + " and " + criteria2 );
        	} else {
        		sb.append(" " + ballNumber );
        	}
        }
		return sb.toString();
	}
	
	public String toStringPredfinedStrategy() {
        // Throws a NullPointerException when no predefined strategy is set. The "\n\n" pairs put a
        // blank line between the three parts.
        StringBuilder sb = new StringBuilder("Strategy:" + this.predefinedStrategy.getDescription());
        
    	sb.append("\n\nPool Preference:" + this.poolPreference.name());
    	sb.append("\n\nSelected Pool Size:" + this.selectedPoolSize);
		return sb.toString();
	}

	public final LottoNumberType getNumberType() {
		return numberType;
	}

	public final void setNumberType(LottoNumberType numberType) {
		this.numberType = numberType;
	}

	public final String getState() {
		return state;
	}

	public final void setState(String state) {
		this.state = state;
	}
}
