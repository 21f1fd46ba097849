/*
 * Value type pairing a name with a version; as a data class, equality compares both fields.
 */
package definitions

import platform.PlatformInfo

data class ComponentDefinition(val name: String, val version: String) : PlatformInfo
