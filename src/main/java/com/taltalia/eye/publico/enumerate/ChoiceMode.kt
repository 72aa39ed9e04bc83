/*
 * Two choice modes, single or multiple, that the channel selection code passes around.
 */
package com.taltalia.eye.publico.enumerate

enum class ChoiceMode {
    SINGLE,
    MULTIPLE
}
