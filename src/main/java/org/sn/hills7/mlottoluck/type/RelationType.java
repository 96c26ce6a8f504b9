/*
 * Eleven relationship constants; name() returns them as written, for example Brother.
 */
package org.sn.hills7.mlottoluck.type;

public enum RelationType {

	Brother, Classmate, Collegemate, Dad, Daughter, Friend, Mom, Other, Schoolmate, Sister, Son

}
