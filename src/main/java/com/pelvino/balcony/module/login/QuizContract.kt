/*
 * Quiz screen contract: the view only receives quiz lists, while the presenter loads quizzes by
 * user and records answers, with no view callback for a saved answer.
 */
package com.pelvino.balcony.module.login

import com.gardavio.gaga.domain.QuizDataBean
import com.gardavio.library.mvp.contract.IBaseLoading
import com.gardavio.library.mvp.contract.IPresenterContract

interface QuizContract {
    interface IView : IBaseLoading {
        fun setQuiz(data: List<QuizDataBean>)
    }

    interface IPresenter : IPresenterContract {
        fun findQuiz(userId: String)
        fun saveAnswer(childId: String, quizId: String, correctFlag: Boolean)
    }
}
