/*
 * Empty marker interface; it declares no members to implement.
 */
package handlers

interface Callback
