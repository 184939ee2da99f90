package com.ixdevex.pengpeng.model.preload.multi;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * One level row per language, following the sample in the comment below.
 */
@Table(name="multi_language_game_level_info")
public class MGameLevelInfo extends MBaseModel{
	/**
	 * /*
    "levelId": 5, //等级
    "welcome": "讨厌鬼，要乖点 哦^_^", //欢迎语
    "droit": " 恶搞专用，p_p", //平民特权
    "levelDesc": "淹死的鱼（等级）",    //峰值魅力，可能小于关联的魔法值单位亿
    "power": 10000,          //关联的魔法值，单位亿
    "standard": 2,           //是标准还是什么
    "type": 0,              //是普通魅力0还是rich魅力1
    "encourage": "小乖&gt;对你亮出显示锁的贵/身份了，任务到啦，进入充值&lt;/效果&gt;"              //鼓励语)
	 */
	public MGameLevelInfo() {
		super();
	}
	
	@Column(column="levelId")
	public int levelId;
	
	@Column(column="welcome")
	public String welcome;
	
	@Column(column="droit")
	public String droit;
	
	@Column(column="levelDesc")
	public String levelDesc;
	
	/**
	 * Per the sample, power is counted in units of 亿, so 10000 stands for 10^12 while held in an
	 * int.
	 */
	@Column(column="power")
	public int power;
	
	@Column(column="standard")
	public int standard;
	
	@Column(column="type")
	public int type;
	
	/**
	 * As in the sample, this may contain escaped markup such as &gt; and &lt;; it is stored as
	 * given.
	 */
	@Column(column="encourage")
	public String encourage;

	public String getDroit() {
		return droit;
	}

	public String getEncourage() {
		return encourage;
	}

	public String getLevelDesc() {
		return levelDesc;
	}

	public int getLevelId() {
		return levelId;
	}

	public int getPower() {
		return power;
	}

	public int getStandard() {
		return standard;
	}

	public int getType() {
		return type;
	}

	public String getWelcome() {
		return welcome;
	}

	public void setDroit(String droit) {
		this.droit = droit;
	}

	public void setEncourage(String encourage) {
		this.encourage = encourage;
	}

	public void setLevelDesc(String levelDesc) {
		this.levelDesc = levelDesc;
	}

	public void setLevelId(int levelId) {
		this.levelId = levelId;
	}

	public void setPower(int power) {
		this.power = power;
	}

	public void setStandard(int standard) {
		this.standard = standard;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setWelcome(String welcome) {
		this.welcome = welcome;
	}
	
	
}
