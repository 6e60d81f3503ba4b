package lanrolix.titc.entity;

/**
 * One month's entry of the month texts: its audio file name and its text.
 */
public class TibetData {

	/**
	 * Both fields stay null until set; neither setter checks its value.
	 */
	private String ogg;
	private String text;

	public String getOgg() {
		return ogg;
	}
	public void setOgg(String ogg) {
		this.ogg = ogg;
	}
	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}
}
