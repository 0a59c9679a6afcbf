/*
 * Declares the view and presenter contract for a question test: the presenter loads questions and
 * saves an answer log with options and score, and the view receives the question list and the
 * resulting TestResultBean.
 */
package com.pelvino.balcony.module.login

import com.gardavio.gaga.domain.QuestionBean
import com.gardavio.gaga.domain.TestResultBean
import com.gardavio.library.mvp.contract.IBaseLoading
import com.gardavio.library.mvp.contract.IPresenterContract

interface TestingContract {
    interface IView: IBaseLoading {
        fun setfindQuestionList(data: List<QuestionBean>)

        fun setSaveQuestionLog(data: TestResultBean)

    }

    //presenter负责处理业务逻辑 处理子控件的操作
    interface IPresenter : IPresenterContract {
        fun findQuestionList()
        fun saveQuestionLog(options: String, score: Int)
    }
}
