/*
 * Lists the extra screens that MainActivity's page state can select.
 */
package com.alrivik.app

enum class Page { Billing, Lessons, About, Register, Partners, Contact }
