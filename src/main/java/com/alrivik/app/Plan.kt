/*
 * Holds one plan's id, name, price text, hi flag and features.
 */
package com.alrivik.app

internal class Plan(val id: String, val name: String, val price: String, val hi: Boolean, val features: List<String>)
