/*
 * Shows one class page of the home screen. It reads its class id from the fragment arguments and
 * fires two GET requests: the first three hot questions and the first three hot teachers of that
 * class. Each response fills a list with its own adapter and item-click handling. A question tap
 * by a logged-in user stores the tapped row in pos and opens a detail screen chosen by the
 * question's status. notifyQuestion later writes play count, praise count and praise state into
 * that stored row. The two More buttons open the full lists for the same class.
 */
package com.bratevel.answer.preschoolanswer.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.bratevel.answer.preschoolanswer.R;
import com.bratevel.answer.preschoolanswer.activity.problem.act.ParentDetailsUnsolve;
import com.bratevel.answer.preschoolanswer.activity.problem.act.ProblemDetailsActivity;
import com.bratevel.answer.preschoolanswer.activity.problem.act.ProblemListActivity;
import com.bratevel.answer.preschoolanswer.activity.problem.adapter.FindProblemAdapter;
import com.bratevel.answer.preschoolanswer.activity.teacher.act.TeachListActivity;
import com.bratevel.answer.preschoolanswer.activity.teacher.act.TeacherNewHomeActivity;
import com.bratevel.answer.preschoolanswer.activity.teacher.adapter.FindTecAdapter;
import com.bratevel.answer.preschoolanswer.entity.HotQuestion;
import com.bratevel.answer.preschoolanswer.entity.HotTeacher;
import com.bratevel.answer.preschoolanswer.entity.MsgBean;
import com.bratevel.answer.preschoolanswer.entity.QuestionEntity;
import com.bratevel.answer.preschoolanswer.entity.TeacherEntity;
import com.bratevel.answer.preschoolanswer.http.HttpAddress;
import com.bratevel.answer.preschoolanswer.utils.Constant;
import com.bratevel.answer.preschoolanswer.utils.LoginUtils;
import com.bratevel.answer.preschoolanswer.view.MyListView;
import com.bratevel.answer.preschoolanswer.xutils.HttpUtilsFacade;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

public class IndexBaseFragment extends Fragment implements View.OnClickListener{

    public int classId;
    public LinearLayout pMore;
    public LinearLayout tMore;

    /**问题页面**/
    public MyListView question_list;
    public FindProblemAdapter adapter_p;
    /**
     * Shared by every question adapter this fragment creates. getClassQuestion clears and refills
     * it in place, and notifyQuestion edits its entries.
     */
    List<QuestionEntity> questionEntities = new ArrayList<>();

    /**老师页面**/
    public MyListView pep_list;
    public FindTecAdapter adapter_t;
    /**
     * Row index of the last tapped question: 0 until a tap, and not reset when the list reloads.
     */
    private int pos;

    /**
     * classId goes into the arguments, which a recreated page gets back; onCreateView reads it
     * from there before both requests.
     */
    public static IndexBaseFragment getInstance(int classId){
        IndexBaseFragment fragment = new IndexBaseFragment();
        Bundle args = new Bundle();
        args.putInt("classId", classId);
        fragment.setArguments(args);
        return fragment;
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,@Nullable ViewGroup container,@Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_base_index,container,false);
        // Read before both requests, which send it as classid.
        classId = getArguments().getInt("classId");
        initViews(view);
        getClassQuestion(1);
        getClassTeacher(1);

        return view;
    }

    public void initViews(View view) {

        question_list =(MyListView) view.findViewById(R.id.q_list);
        pep_list = (MyListView)view.findViewById(R.id.p_list);

        pMore = (LinearLayout) view.findViewById(R.id.question_more);
        tMore = (LinearLayout) view.findViewById(R.id.teach_more);

        pMore.setOnClickListener(this);
        tMore.setOnClickListener(this);

        // Created before any request so the first notifyDataSetChanged in getClassQuestion has an
        // adapter to call. It is not attached to question_list until a load succeeds.
        adapter_p = new FindProblemAdapter(getActivity(),questionEntities);
    }
    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        // Both buttons pass this page's classId, so the opened list is for the same class.
        switch (v.getId()){
            case R.id.question_more:
                intent.setClass(getActivity(), ProblemListActivity.class);
                intent.putExtra("classId",classId);
                startActivity(intent);
                break;
            case  R.id.teach_more:
                intent.setClass(getActivity(), TeachListActivity.class);
                intent.putExtra("classId",classId);
                startActivity(intent);
                break;
        }
    }
    /*
     *  相当于GET请求
     * */
    private void getClassQuestion(int page){

        // Empties the list before the request; after an error or a code other than 1000 it stays
        // empty.
        questionEntities.clear();
        adapter_p.notifyDataSetChanged();

        String url = HttpAddress.GetHotQuestion;
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("page",""+page);
        // Page 1 with pagesize 3 asks for the first three questions of this class; the teacher
        // request uses the same values.
        params.addBodyParameter("pagesize","3");
        params.addBodyParameter("classid",""+classId);
        HttpUtilsFacade httpUtilsFacade = new HttpUtilsFacade();

        httpUtilsFacade.request(HttpMethod.GET, params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(final String result) {
                Log.v("getClassQuestion", result);

                Gson gson = new Gson();
                HotQuestion hotQuestion = gson.fromJson(result, HotQuestion.class);
                if(hotQuestion.getCode()==1000){
                    List<HotQuestion.EntityListBean.ListBean> list = hotQuestion.getEntityList().getList();
                    for(int i=0;i<list.size();i++){
                        // Each response item wraps a question; only that inner entity is kept, in
                        // response order.
                        questionEntities.add(hotQuestion.getEntityList().getList().get(i).getQuestion());
                    }
                    // A new adapter over the same list is attached on every success, replacing the
                    // one built in initViews.
                    adapter_p = new FindProblemAdapter(getActivity(),questionEntities);
                    question_list.setAdapter(adapter_p);

                    question_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Without login the tap is ignored and pos keeps its old value.
                            if(LoginUtils.checkLogin()){

                                int quest_id = questionEntities.get(position).getId();
                                int status = questionEntities.get(position).getStatus();

                                pos = position;
                                Intent intent = new Intent();
                                intent.putExtra("id",quest_id);

                                // Status 0 opens ParentDetailsUnsolve, and status 1 opens
                                // ProblemDetailsActivity with type HOMEPRO. Any other status opens
                                // nothing, though pos has already been set.
                                if(status == 0){
                                    intent.setClass(getActivity(),ParentDetailsUnsolve.class);
                                    startActivity(intent);
                                }else if(status == 1){
                                    intent.setClass(getActivity(), ProblemDetailsActivity.class);
                                    intent.putExtra("type",Constant.HOMEPRO);
                                    startActivity(intent);
                                }
                            }
                        }
                    });
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }

        });
    }

    private void getClassTeacher(int page){

        String url = HttpAddress.GetHotTeacher;
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("page",""+page);
        params.addBodyParameter("pagesize","3");
        params.addBodyParameter("classid",""+classId);
        HttpUtilsFacade httpUtilsFacade = new HttpUtilsFacade();

        httpUtilsFacade.request(HttpMethod.GET, params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(final String result) {

                Gson gson = new Gson();
                HotTeacher hotTeacher = gson.fromJson(result, HotTeacher.class);
                if(hotTeacher.getCode()==1000){
                    List<HotTeacher.EntityListBean.ListBean> list = hotTeacher.getEntityList().getList();
                    // A new local list is built per response. The click listener captures it, so a
                    // tap maps to the teacher at that position in the response that set the
                    // listener.
                    List<TeacherEntity> teacherEntities = new ArrayList<>();
                    for(int i=0;i<list.size();i++){
                        teacherEntities.add(hotTeacher.getEntityList().getList().get(i).getTeacher());
                    }
                    adapter_t = new FindTecAdapter(getActivity(),teacherEntities);
                    pep_list.setAdapter(adapter_t);
                    pep_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                            Intent intent = new Intent(getActivity(), TeacherNewHomeActivity.class);
                            // The teacher's id goes under the key id.
                            intent.putExtra("id", teacherEntities.get(position).getId());
                            startActivity(intent);

                        }
                    });
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }

        });
    }

    /**
     * Updates the row at pos in place: views gets the play count and commends the praise count.
     * hasrecommend is set to 1 only when isPraise is true; this method never sets it back to 0.
     * With no tap yet it changes row 0, and with an empty list ArrayList.get throws
     * IndexOutOfBoundsException.
     */
    public void notifyQuestion(MsgBean msgBean) {
        int num = msgBean.getPalyNum();
        int praiseNum = msgBean.getPraiseNum();
        boolean isPraise =  msgBean.isPraise();
        questionEntities.get(pos).setViews(num);
        questionEntities.get(pos).setCommends(praiseNum);
        if(isPraise){
            questionEntities.get(pos).setHasrecommend(1);
        }
        adapter_p.notifyDataSetChanged();
    }
}
