/*
 * Ties a question id to an options string and a score, both reassignable after construction.
 */
package com.gardavio.gaga.domain

data class AnswerBean (

       val questionId:String,
       var optionScore:Int,
       var options:String

)
