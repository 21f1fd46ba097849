/*
 * Empty marker interface; it declares no members to implement.
 */
package state

interface StateStore
