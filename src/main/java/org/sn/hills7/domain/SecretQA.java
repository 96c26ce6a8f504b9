/*
 * Serializable pair of a security question ID and its answer, with the same reflective name:value
 * dump as Preference.
 */
package org.sn.hills7.domain;

import java.io.Serializable;
import java.lang.reflect.Field;

import org.sn.hills7.mlottoluck.type.SecretQuestionType;

public class SecretQA implements Serializable {
	private static final long serialVersionUID = -3113246563092977232L;

	/**
	 * Defaults to the name of the NULL constant, and answer to the text NULL, so an unset pair
	 * still prints both lines in toString rather than having them skipped by the caught exception.
	 */
	String questionID = SecretQuestionType.NULL.name();

	String answer = "NULL";

	@Override
	public String toString() {

		StringBuffer stringBuff = new StringBuffer();
		Class<?> c = getClass();
		Field[] fields = c.getDeclaredFields();
		for (Field field : fields) {
			try {
				field.setAccessible(true);
				stringBuff.append(field.getName() + ":"
						+ field.get(this).toString() + "\n");
			} catch (Exception e) {
			}
		}
		return stringBuff.toString();
	}

	public final String getAnswer() {
		return answer;
	}

	public final void setAnswer(String answer) {
		this.answer = answer;
	}

	public final String getQuestionID() {
		return questionID;
	}

	public final void setQuestionID(String questionID) {
		this.questionID = questionID;
	}

}
