/*
 * Empty type with no members.
 */
package com.gardavio.gaga.domain

class EmptyBean
