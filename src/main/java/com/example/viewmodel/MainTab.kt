/*
 * A fixed set of four main tabs, one constant each.
 */
package com.example.viewmodel

enum class MainTab { PARCOURS, PARTIES, TSUMEGO, DOJO }
