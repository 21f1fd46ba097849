/*
 * Empty marker interface; it declares no members to implement.
 */
package keys

interface Key
