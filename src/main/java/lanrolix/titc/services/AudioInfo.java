package lanrolix.titc.services;

class AudioInfo {
	String m_ver;
	String m_url;
	int m_size;
	String m_date_str;
	
	// parse version number to int
	int getVer() {
		int ret = -1;
		try {
			// Returns -1 when m_ver is null or not a base-10 integer.
			ret = Integer.parseInt(m_ver, 10);
		} catch (Exception e) {
			// nothing needs to do		
		}
		return ret;
	}
}
