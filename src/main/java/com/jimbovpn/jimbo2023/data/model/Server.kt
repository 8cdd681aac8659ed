/*
 * Holds the connected server's name and flag URL as an immutable value.
 */
package com.jimbovpn.jimbo2023.data.model

data class Server(val name: String, val flagUrl: String)
