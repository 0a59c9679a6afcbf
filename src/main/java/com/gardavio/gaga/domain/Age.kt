/*
 * Holds one age entry: its number and text, audit fields, a delete flag and a mutable selection
 * flag.
 */
package com.gardavio.gaga.domain

data class Age (
        val ageId:String,
        val ageNum:Int,
        val ageText:String,
        val createTime:Long,
        val createUserId:Any,
        val deleteFlag:Boolean,
        val ts:Long,
        val updateTime:Any,
        val updateUserId:Any,
        var isSelect:Boolean
        )
