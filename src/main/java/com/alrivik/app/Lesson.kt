/*
 * Holds one lesson's number n, title, text, points list and len string.
 */
package com.alrivik.app

class Lesson(val n: Int, val title: String, val text: String, val points: List<String>, val len: String)
