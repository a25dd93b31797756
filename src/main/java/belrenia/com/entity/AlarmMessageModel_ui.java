/*
 * Holds one alarm message entry: two strings and three ints, filled once by a constructor that
 * takes img first.
 */
package belrenia.com.entity;

public class AlarmMessageModel_ui {
	
	public String time;//时间
	public String title;//标题
	public int src;//图标
	public int size;
	public int img;

	
	public AlarmMessageModel_ui(int img, String time, String title, int src, int size) {

		this.time = time;
		this.title = title;
		this.src = src;
		this.size = size;
		this.img = img;
	}
}
