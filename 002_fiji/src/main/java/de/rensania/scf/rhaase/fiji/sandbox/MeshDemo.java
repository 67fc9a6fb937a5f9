/*
 * Declares an empty public class with no fields or methods.
 */
package de.rensania.scf.rhaase.fiji.sandbox;

public class MeshDemo {

}
