/*
 * Holds one A/B test definition. init turns each parameter map in data into a plan of weight 1 in
 * the private plan list, and check and getData read only that list. Run init before check; a
 * second call appends every map again.
 */
package com.draletro.paper.lib.config.abtest.config;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ABConfig {
    /**
     * 版本号
     */
    public int appVer=0;
    /**
     * 版本号是否强相等
     */
    public boolean isOnlyEqualVer=true;
    /**
     * 是否只有新用户可以分流
     */
    public boolean isOnlyNew=true;
    /**
     * 数据列表
     */
    public List<Map<String ,String >> data=new ArrayList<>();
    /**
     * Filled by init, or replaced outright by setData; the only list check and getData look at.
     */
    private List<ABPlan> dataV2=new ArrayList<>();
    /**
     * AB测试-名称
     */
    @Nullable
    public String name;
    /**
     * AB测试-描述
     */
    @Nullable
    public String desc;
    /**
     * AB测试-设置
     */
    @Nullable
    public ABCtrl ctrl=null;

    //////////////////////////////////////////////////////////////////
    // methods
    //////////////////////////////////////////////////////////////////

    private int getWeightResult(){
        // Sums all plan weights; e.g. three plans of weight 1 give 3, and an empty list gives 0.
        int weightResult = 0;
        for(ABPlan plan:dataV2){
            weightResult+=plan.weight;
        }
        return weightResult;
    }

    public boolean check(){
        // The null test comes before size and the weight sum, so a null list set through setData
        // yields false instead of throwing. Plans whose weights total 0 also fail.
        return this.name!=null&&this.dataV2 !=null&&this.dataV2.size()>0&&this.getWeightResult()>0;
    }

    public List<ABPlan> getData(){
        return dataV2;
    }

    public void init(){
        if(data==null){
            return;
        }
        for(int i=0;i<data.size();i++){
            ABPlan plan=new ABPlan();
            plan.weight=1;
            Map<String,String> parameterMap = data.get(i);
            plan.parameter.putAll(parameterMap);
            dataV2.add(plan);
        }
    }

    public void setData(List<ABPlan> data){
        this.dataV2 =data;
    }
}
