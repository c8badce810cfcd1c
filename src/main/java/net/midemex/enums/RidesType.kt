/*
 * Kinds of ride list; RUNNING is the only one.
 */
package net.midemex.enums

enum class RidesType {
    RUNNING
}
