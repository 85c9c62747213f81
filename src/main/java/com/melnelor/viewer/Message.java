package com.melnelor.viewer;

/**
 * Key names for values passed between screens. Changing a string stops values stored under the old
 * key from being found.
 */
public class Message {
	public final static String HELP_URL = "HELP_URL"; // WebViewer로 전달하는 도움말 URL
	public final static String POPUP_IMAGE_RESOURCE_ID = "POPUP_IMAGE_RESOURCE_ID"; // 팝업상황에서 전달하는 이미지 Resource Id
	public final static String NAVIGATION_BAR_TITLE = "NAVIGATION_BAR_TITLE"; // 네비게이션 Bar title
	public final static String TEXT = "TEXT"; // TextView로 전달하는 text	
	public final static String BOOKMARK = "_BOOK_MARK"; // 북마크 정보 접팜키
	public final static String VIEWLIST = "VIEWLIST";	// 이미지 뷰어 영상 이미지 리스트
	public final static String IMAGEPATH = "IMAGEPATH";	// 이미지 뷰어 영상 위치
	public final static String SELECTED_FILE_PATH = "SELECTED_FILE_PATH"; // 목록에서 선택된 파일 경로
	public final static String SELECTED_ZIP_FILE_NAME = "SELECTED_ZIP_FILE_NAME"; // 목록에서 선택된 zip 파일 이름
	public final static String LAST_LOADED_ZIP_FILE = "LAST_LOADED_ZIP_FILE"; // 마지막에 로드된 zip파일	
}
