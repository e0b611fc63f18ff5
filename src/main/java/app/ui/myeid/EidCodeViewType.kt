/*
 * Three display modes; a when over them needs no else branch.
 */
package app.ui.myeid

/**
 * How a code row offers its value: as an Aztec code, as a Code 128 barcode, or as text only.
 */
enum class EidCodeViewType {
    Aztec, CODE_128, Text
}
