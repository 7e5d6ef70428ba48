/*
 * Holds the fixed help texts for the condition table's explain buttons, one per row. The link is
 * by position only, so the array index is what ties a text to a row.
 */
package com.tordalia.app.info;

/**
 * Texts for the "说明" button of the real-time condition table (realTimeDetect). explain[i]
 * explains data row i of detail.tableData, so the rows must come in this order: engine speed,
 * vehicle speed, coolant temperature, battery voltage, intake air temperature, intake manifold
 * pressure, throttle position, engine load, ignition advance, short-term and long-term fuel trim,
 * instant fuel consumption.
 */
public class RealConditionConstants {

	/**
	 * Adding, removing or reordering a table row needs the same change here, or a button shows
	 * another row's text, or reading past the end throws.
	 */
	public static final String[] explain = {
			"发动机转速：发动机曲轴每分钟转过的圈数。热车怠速时一般在600~900rpm之间，行驶中长时间超过4000rpm会加大油耗和磨损。",
			"车速：车辆当前的行驶速度，由车速传感器测得，可能与仪表显示略有差异。",
			"冷却液温度：发动机冷却液的温度。正常工作时一般在80~105℃之间，持续偏高请检查冷却液、风扇和节温器。",
			"蓄电池电压：发动机运转时一般在13.5~14.5V之间，熄火后一般在12V以上，偏低说明充电系统或蓄电池可能有问题。",
			"进气温度：进入发动机的空气温度，随环境温度和发动机舱温度变化。",
			"进气歧管绝对压力：进气歧管内的压力，怠速时较低，节气门开大时升高，用于计算进气量。",
			"节气门开度：节气门打开的百分比。怠速时一般在0~5%之间，随油门踏板踩下而增大。",
			"发动机负荷：发动机当前输出占最大能力的百分比。怠速时一般在20~40%之间，急加速时接近100%。",
			"点火提前角：火花塞在活塞到达上止点前点火的曲轴转角，由发动机电脑根据转速和负荷调节。",
			"短期燃油修正：发动机电脑根据氧传感器信号对喷油量做的即时修正，正常在±10%之间波动。",
			"长期燃油修正：发动机电脑长期积累的喷油量修正，正常在±10%之间，偏大说明进气、燃油或传感器可能有问题。",
			"瞬时油耗：当前时刻的燃油消耗量，急加速时会明显升高，匀速行驶时较低。" };
}
