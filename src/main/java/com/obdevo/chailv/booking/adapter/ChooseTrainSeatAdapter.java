/*
 * Drives a one-item RecyclerView that shows a train seat map and records which seats the user
 * ticks. The seat code picks one of three layouts. Each layout's CheckBoxes get a seat-code tag at
 * bind time and report to this adapter as their checked listener. Ticked boxes are kept oldest
 * first in list, their tags in the same order in seatContent and their count in indext. Once
 * peopleNumber seats are ticked, a new tick unchecks and drops the oldest. seatContent starts
 * empty and is sized by onBindViewHolder, and getSeatData hands back the stored codes.
 */
package com.obdevo.chailv.booking.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obdevo.chailv.R;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The adapter is also the checked listener for every seat box, so all layouts share one selection
 * state.
 */
public class ChooseTrainSeatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements CompoundButton.OnCheckedChangeListener {
    /**
     * Seat code read by getItemViewType; "M", "O", "P" and "9" pick their layouts, and any other
     * value falls to the secondary one.
     */
    private String seat;
    /**
     * Most seats that may be ticked at once; 0 turns every tick back off, and 1 hides the
     * rlChooseSeat view.
     */
    private int peopleNumber=-1;
    private Context context;
    /**
     * View type ids returned by getItemViewType and matched in onCreateViewHolder.
     */
    private static final int RANT_NUM_0=0;
    private static final int RANT_NUM_1=1;
    private static final int RANT_NUM_2=2;
    /**
     * Chosen seat codes in selection order; slots from indext onward are null or stale, and each
     * bind resizes the array.
     */
    private String[] seatContent=new String[]{};
    private ArrayList<Integer> indextArr=new ArrayList<>();
    /**
     * Ticked boxes, oldest first; entry i is the box whose tag sits in seatContent[i], so an
     * untick finds the code to remove by the box's position here.
     */
    private ArrayList<CheckBox> list;
    /**
     * Number of ticked boxes, equal to list.size(), and the next free slot in seatContent.
     */
    private int indext=0;

    public ChooseTrainSeatAdapter(Context context,String seat,int peopleNumber) {
        this.list = new  ArrayList<>();
        this.context=context;
        this.seat=seat;
        this.peopleNumber=peopleNumber;
    }

    public String getSeat() {
        return seat;
    }
    public int getPeopleNumber() {
        return peopleNumber;
    }

    /**
     * Rebinds through notifyDataSetChanged so seatContent is resized and surplus picks are dropped
     * for the new count.
     */
    public void setPeopleNumber(int peopleNumber) {
        this.peopleNumber = peopleNumber;
        notifyDataSetChanged();
    }

    /**
     * Does not notify, so the layout only changes at the next rebind, such as the one
     * setPeopleNumber triggers.
     */
    public void setSeat(String seat) {
        this.seat = seat;
    }

    /**
     * The whole seat map is a single item, so the only position is 0.
     */
    @Override
    public int getItemCount() {
        return 1;
    }

    /**
     * Null or any unknown code returns RANT_NUM_1, so the result is always one of the three view
     * types.
     */
    @Override
    public int getItemViewType(int position) {
        if("M".equals(getSeat())){
            return RANT_NUM_0;
        }else if("O".equals(getSeat())){
            return RANT_NUM_1;
        }else if ("P".equals(getSeat())||"9".equals(getSeat())){
            return RANT_NUM_2;
        }else {
            return RANT_NUM_1;
        }
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Inflating with a null parent drops the root's layout_ attributes, and default is never
     * reached because getItemViewType returns only 0, 1 or 2.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        switch (viewType){
            case RANT_NUM_0:
                View firstView = LayoutInflater.from(context).inflate(R.layout.item_choose_trainseat_first,null);
                return new FirstViewHolder(firstView);
            case RANT_NUM_1:
                View secondaryView = LayoutInflater.from(context).inflate(R.layout.item_choose_trainseat_secondary,null);
                return new SecondaryViewHolder(secondaryView);
            case RANT_NUM_2:
                View commercialView = LayoutInflater.from(context).inflate(R.layout.item_choose_trainseat_commercial,null);
                return new CommercialViewHolder(commercialView);
                default:
                    return  null;
        }
    }
    /**
     * Returns the field itself, so later ticks change what a caller holds; entries past indext may
     * be null.
     */
    public String[] getSeatData(){
        return seatContent;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Each branch applies the same visibility rule, resizes seatContent, tags every box with
        // its seat code and trims surplus picks; a count of 0 or below leaves rlChooseSeat as it
        // was.
        if(holder instanceof  FirstViewHolder){
            if(getPeopleNumber()==1){
                ((FirstViewHolder) holder).rlChooseSeat.setVisibility(View.GONE);
            }else if(getPeopleNumber()>1){
                ((FirstViewHolder) holder).rlChooseSeat.setVisibility(View.VISIBLE);
            }
            // Each bind keeps the codes already stored, and the oldest seats are dropped below
            // when more are chosen than peopleNumber. A negative peopleNumber, such as the
            // initial -1, makes the bind throw.
            seatContent = Arrays.copyOf(seatContent, Math.max(peopleNumber, indext));
            ((FirstViewHolder) holder).seatA.setTag("1A");
            ((FirstViewHolder) holder).seatC.setTag("1C");
            ((FirstViewHolder) holder).seatD.setTag("1D");
            ((FirstViewHolder) holder).seatF.setTag("1F");
            ((FirstViewHolder) holder).seatTwoA.setTag("2A");
            ((FirstViewHolder) holder).seatTwoC.setTag("2C");
            ((FirstViewHolder) holder).seatTwoD.setTag("2D");
            ((FirstViewHolder) holder).seatTwoF.setTag("2F");
            // Example: three seats ticked and peopleNumber lowered to 1 gives length max(1, 3) =
            // 3, so cloneSelect runs twice, leaving only the last pick and indext 1.
            while(seatContent.length>peopleNumber){
                cloneSelect();//删除多余数据
            }

        }else if(holder instanceof  SecondaryViewHolder){
            if(getPeopleNumber()==1){
                ((SecondaryViewHolder) holder).rlChooseSeat.setVisibility(View.GONE);
            }else if(getPeopleNumber()>1){
                ((SecondaryViewHolder) holder).rlChooseSeat.setVisibility(View.VISIBLE);
            }
            // This keeps and trims the codes in the same way as the first-class branch.
            seatContent = Arrays.copyOf(seatContent, Math.max(peopleNumber, indext));
            ((SecondaryViewHolder) holder).seatA.setTag("1A");
            ((SecondaryViewHolder) holder).seatB.setTag("1B");
            ((SecondaryViewHolder) holder).seatC.setTag("1C");
            ((SecondaryViewHolder) holder).seatD.setTag("1D");
            ((SecondaryViewHolder) holder).seatF.setTag("1F");
            ((SecondaryViewHolder) holder).seatTwoA.setTag("2A");
            ((SecondaryViewHolder) holder).seatTwoB.setTag("2B");
            ((SecondaryViewHolder) holder).seatTwoC.setTag("2C");
            ((SecondaryViewHolder) holder).seatTwoD.setTag("2D");
            ((SecondaryViewHolder) holder).seatTwoF.setTag("2F");
            // Ends once the length is back to peopleNumber, each pass removing the oldest pick.
            while(seatContent.length>peopleNumber){
                cloneSelect();//删除多余数据
            }
        }else if(holder instanceof  CommercialViewHolder){
            if(getPeopleNumber()==1){
                ((CommercialViewHolder) holder).rlChooseSeat.setVisibility(View.GONE);
            }else if(getPeopleNumber()>1){
                ((CommercialViewHolder) holder).rlChooseSeat.setVisibility(View.VISIBLE);
            }
            // Same sizing as the other layouts; only the A, C and F codes of both sets are tagged
            // here.
            seatContent = Arrays.copyOf(seatContent, Math.max(peopleNumber, indext));
            ((CommercialViewHolder) holder).seatA.setTag("1A");
            ((CommercialViewHolder) holder).seatC.setTag("1C");
            ((CommercialViewHolder) holder).seatF.setTag("1F");
            ((CommercialViewHolder) holder).seatTwoA.setTag("2A");
            ((CommercialViewHolder) holder).seatTwoC.setTag("2C");
            ((CommercialViewHolder) holder).seatTwoF.setTag("2F");
            while(seatContent.length>peopleNumber){
                cloneSelect();//删除多余数据
            }
        }

    }

    /**
     * Drops the oldest pick from list, indext and the front of seatContent, shrinking the array by
     * one so the bind loops end. The box leaves list before it is unchecked, so the listener call
     * that setChecked(false) fires finds no entry and removes nothing twice.
     */
    private void cloneSelect() {
        CheckBox first=list.remove(0);
        indext--;
        seatContent=Arrays.copyOfRange(seatContent, 1, seatContent.length);
        first.setChecked(false);//取消选中
    }

    /**
     * Holds the eight boxes of the "M" layout; their tags are set in onBindViewHolder, not here.
     */
    public class FirstViewHolder extends RecyclerView.ViewHolder{
        public CheckBox seatA;
        public CheckBox seatC;
        public CheckBox seatD;
        public CheckBox seatF;
        public CheckBox seatTwoA;
        public CheckBox seatTwoC;
        public CheckBox seatTwoD;
        public CheckBox seatTwoF;
        public RelativeLayout rlChooseSeat;
        public  FirstViewHolder(final View itemView){
            super(itemView);
            seatA = (CheckBox) itemView.findViewById(R.id.im_seat_a);
            seatC = (CheckBox) itemView.findViewById(R.id.im_seat_c);
            seatD = (CheckBox) itemView.findViewById(R.id.im_seat_d);
            seatF = (CheckBox) itemView.findViewById(R.id.im_seat_f);
            rlChooseSeat = (RelativeLayout) itemView.findViewById(R.id.rl_choose_seat);
            seatTwoA = (CheckBox) itemView.findViewById(R.id.im_seat_a_two);
            seatTwoC = (CheckBox) itemView.findViewById(R.id.im_seat_c_two);
            seatTwoD = (CheckBox) itemView.findViewById(R.id.im_seat_d_two);
            seatTwoF = (CheckBox) itemView.findViewById(R.id.im_seat_f_two);
            // Every box reports to onCheckedChanged, which keeps list, seatContent and indext in
            // step.
            seatA.setOnCheckedChangeListener(ChooseTrainSeatAdapter.this);
            seatC.setOnCheckedChangeListener(ChooseTrainSeatAdapter.this);
            seatD.setOnCheckedChangeListener(ChooseTrainSeatAdapter.this);
            seatF.setOnCheckedChangeListener(ChooseTrainSeatAdapter.this);
            seatTwoA.setOnCheckedChangeListener(ChooseTrainSeatAdapter.this);
            seatTwoC.setOnCheckedChangeListener(ChooseTrainSeatAdapter.this);
            seatTwoD.setOnCheckedChangeListener(ChooseTrainSeatAdapter.this);
            seatTwoF.setOnCheckedChangeListener(ChooseTrainSeatAdapter.this);
        }
    }

    /**
     * Ten-box layout used for "O" and for any unknown code, with B added to the A, C, D and F
     * codes.
     */
    public class SecondaryViewHolder extends RecyclerView.ViewHolder{
        public CheckBox seatA,seatB,seatC,seatD,seatF;
        public CheckBox seatTwoA,seatTwoB,seatTwoC,seatTwoD,seatTwoF;
        public LinearLayout llChoose;
        public RelativeLayout rlChooseSeat;
        public  SecondaryViewHolder(final View itemView){
            super(itemView);
            seatA = (CheckBox) itemView.findViewById(R.id.im_seat_a);
            seatB = (CheckBox) itemView.findViewById(R.id.im_seat_b);
            seatC = (CheckBox) itemView.findViewById(R.id.im_seat_c);
            seatD = (CheckBox) itemView.findViewById(R.id.im_seat_d);
            seatF = (CheckBox) itemView.findViewById(R.id.im_seat_f);
            seatTwoA = (CheckBox) itemView.findViewById(R.id.im_seat_a_two);
            seatTwoB = (CheckBox) itemView.findViewById(R.id.im_seat_b_two);
            seatTwoC = (CheckBox) itemView.findViewById(R.id.im_seat_c_two);
            seatTwoD = (CheckBox) itemView.findViewById(R.id.im_seat_d_two);
            seatTwoF = (CheckBox) itemView.findViewById(R.id.im_seat_f_two);
            rlChooseSeat = (RelativeLayout) itemView.findViewById(R.id.rl_choose_seat);
            llChoose = (LinearLayout) itemView.findViewById(R.id.ll_choose);
            seatA.setOnCheckedChangeListener(ChooseTrainSeatAdapter.this);
            seatB.setOnCheckedChangeListener(ChooseTrainSeatAdapter.this);
            seatC.setOnCheckedChangeListener(ChooseTrainSeatAdapter.this);
            seatD.setOnCheckedChangeListener(ChooseTrainSeatAdapter.this);
            seatF.setOnCheckedChangeListener(ChooseTrainSeatAdapter.this);
            seatTwoA.setOnCheckedChangeListener(ChooseTrainSeatAdapter.this);
            seatTwoB.setOnCheckedChangeListener(ChooseTrainSeatAdapter.this);
            seatTwoC.setOnCheckedChangeListener(ChooseTrainSeatAdapter.this);
            seatTwoD.setOnCheckedChangeListener(ChooseTrainSeatAdapter.this);
            seatTwoF.setOnCheckedChangeListener(ChooseTrainSeatAdapter.this);
        }
    }

    /**
     * Six-box layout for "P" and "9", tagged A, C and F in both the 1 and 2 sets.
     */
    public class CommercialViewHolder extends RecyclerView.ViewHolder{
        public CheckBox seatA,seatC,seatF;
        public CheckBox seatTwoA,seatTwoC,seatTwoF;
        public RelativeLayout rlChooseSeat;
        public  CommercialViewHolder(final View itemView){
            super(itemView);
            seatA = (CheckBox) itemView.findViewById(R.id.im_seat_a);
            seatC = (CheckBox) itemView.findViewById(R.id.im_seat_c);
            seatF = (CheckBox) itemView.findViewById(R.id.im_seat_f);
            seatTwoA = (CheckBox) itemView.findViewById(R.id.im_seat_a_two);
            seatTwoC = (CheckBox) itemView.findViewById(R.id.im_seat_c_two);
            seatTwoF = (CheckBox) itemView.findViewById(R.id.im_seat_f_two);
            rlChooseSeat = (RelativeLayout) itemView.findViewById(R.id.rl_choose_seat);
            seatA.setOnCheckedChangeListener(ChooseTrainSeatAdapter.this);
            seatC.setOnCheckedChangeListener(ChooseTrainSeatAdapter.this);
            seatF.setOnCheckedChangeListener(ChooseTrainSeatAdapter.this);
            seatTwoA.setOnCheckedChangeListener(ChooseTrainSeatAdapter.this);
            seatTwoC.setOnCheckedChangeListener(ChooseTrainSeatAdapter.this);
            seatTwoF.setOnCheckedChangeListener(ChooseTrainSeatAdapter.this);
        }
    }

    /**
     * With a count of 0, the box is turned back off; that fires this listener again with b false,
     * which reaches the same branch and changes nothing.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        if(getPeopleNumber()==0){
            compoundButton.setChecked(false);//就算点击seat的时候没有点击人也不可以选择座位
        }else {
            // Example: peopleNumber 2, seatContent [1A, 1C], indext 2, and 2D ticked: 1A's box is
            // unticked, the array becomes [1C, null], indext 1, then 2D fills slot 1 to give [1C,
            // 2D].
            if(b&&indext>=peopleNumber){
                CheckBox first=list.remove(0);//并且移除
                first.setChecked(false); //取消第一个选中
                indext--;
                // delElement returns an array one shorter, so growing first keeps the length at
                // peopleNumber.
                seatContent=Arrays.copyOf(seatContent, seatContent.length+1);//扩容
                seatContent=delElement(seatContent,0);//删除第一个选中
            }
            if(b){
                // Every case does the same store of the box's tag into the next free slot.
                switch (compoundButton.getId()){
                    case R.id.im_seat_a:
                        seatContent[indext]=(String) compoundButton.getTag();
                        break;
                    case R.id.im_seat_b:
                        seatContent[indext]=(String) compoundButton.getTag();
                        break;
                    case R.id.im_seat_c:
                        seatContent[indext]=(String) compoundButton.getTag();
                        break;
                    case R.id.im_seat_d:
                        seatContent[indext]=(String) compoundButton.getTag();
                        break;
                    case R.id.im_seat_f:
                        seatContent[indext]=(String) compoundButton.getTag();
                        break;

                    case R.id.im_seat_a_two:
                        seatContent[indext]=(String) compoundButton.getTag();
                        break;
                    case R.id.im_seat_b_two:
                        seatContent[indext]=(String) compoundButton.getTag();
                        break;
                    case R.id.im_seat_c_two:
                        seatContent[indext]=(String) compoundButton.getTag();
                        break;
                    case R.id.im_seat_d_two:
                        seatContent[indext]=(String) compoundButton.getTag();
                        break;
                    case R.id.im_seat_f_two:
                        seatContent[indext]=(String) compoundButton.getTag();
                        break;
                }
                list.add((CheckBox) compoundButton);//每次选中的  添加到LIST中去
                indext++;//添加一次  做标记
            }else{
                // pos is -1 when the box was already taken out by an eviction or cloneSelect, so
                // its code is not removed a second time.
                int pos=list.indexOf(compoundButton);
                if(pos>=0){
                    list.remove(pos);
                    indext--;
                    // Growing by one keeps the length; e.g. [1A, 2C, 2D] with 2C unticked becomes
                    // [1A, 2D, null] and indext drops to 2.
                    seatContent=delElement(Arrays.copyOf(seatContent, seatContent.length+1),pos);
                }
            }
        }
    }

    /**
     * 删除Arr指定下标的元素
     */
    public String[] delElement(String[] arr,int index){
        // Returns a new array one shorter with arr[index] removed and later items shifted left.
        // The last element of arr is never copied, so callers append a null first and only that
        // padding is lost. An index outside 0 to length-1 throws.
        int waitDel=arr.length;
        if(index>=0&&index<waitDel){
            String[] newArr=new String[arr.length-1];
            System.arraycopy(arr, 0, newArr, 0, index);
            // The prefix decrement runs even when the test fails, so waitDel is length-1 here and
            // length-2 at the null write.
            if(index<--waitDel){
                System.arraycopy(arr, index+1, newArr, index, newArr.length-index-1);
            }
            newArr[--waitDel]=null;
            return newArr;
        }else{
            throw new IndexOutOfBoundsException("index :"+index+", length: "+waitDel);
        }
    }

    /**
     * Copies list first because unticking each box runs onCheckedChanged, which removes it from
     * list during the loop. With b true the boxes are already ticked and fire no callback, so only
     * the list and counter are reset.
     */
    public void checkState(boolean b) {
        ArrayList<CheckBox> checked=new ArrayList<>(list);
        for(int i=0;i<checked.size();i++){
            checked.get(i).setChecked(b);
        }
        list.clear();//清除
        indext=0;//重置
    }
}
