/*
 * Enumerates secret questions, each holding its prompt text, and maps between constants and
 * prompts: fromQuestion finds a constant by exact text, and questions lists every prompt in
 * declaration order.
 */
package org.sn.hills7.mlottoluck.type;

import java.util.LinkedList;
import java.util.List;

public enum SecretQuestionType {
	//Enums
    BIRTH_YEAR      ("What is your birth year?"),
	FAV_ANIMAL	    ("What is your favorite animal?"),
	FAV_COLOR	    ("What is your favorite color?"),
	FAV_FOOD	    ("What is your favorite food?"),
	FAV_GAME	    ("What is your favorite game?"),
	FAV_SPORT	    ("What is your favorite sports?"),
	FRIEND_NAME	    ("What is your best friend's name?"),
	NULL            (""),
	PET_NAME		("What is your pet's name?");

	//Instance Variables
	private String question;

	//Constructor
	private SecretQuestionType(String question) {
		this.question = question;
	}
	
	//Accessors
	public final String getQuestion() {
		return question;
	}

	/**
	 * Changes the text on the shared constant, so later fromQuestion lookups must use the new
	 * text.
	 */
	public final void setQuestion(String question) {
		this.question = question;
	}
	
	//Methods
	public static SecretQuestionType fromQuestion(String question){
		// Unmatched or null input falls through to NULL, since equals(null) is false.
		SecretQuestionType secQAE=NULL;
		
		for (SecretQuestionType qType : SecretQuestionType.values()) {
			if(qType.getQuestion().equals(question)){
				secQAE=qType;
				break;
			}
		}
		
		return secQAE;
	}

    public static List<String> questions() {
        List<String> questions = new LinkedList<String>();

        // NULL's empty prompt is included too.
        for (SecretQuestionType qType : SecretQuestionType.values()){
            questions.add(qType.getQuestion());
        }

        return questions;
    }
}
