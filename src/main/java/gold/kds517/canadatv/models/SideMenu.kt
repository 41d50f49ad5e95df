/*
 * Data holder for one mutable name, which @JvmField exposes to Java as a plain field.
 */
package gold.kds517.canadatv.models

data class SideMenu(@JvmField var name:String)
