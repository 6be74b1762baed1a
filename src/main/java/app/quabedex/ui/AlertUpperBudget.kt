/*
 * Holds four integer values with data-class equality, hashing and copying.
 */
package app.quabedex.ui

data class AlertUpperBudget(val slot: Int, val address: Int, val map: Int, val spare: Int)
