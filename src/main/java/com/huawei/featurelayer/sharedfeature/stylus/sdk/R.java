package com.huawei.featurelayer.sharedfeature.stylus.sdk;

public final class R {

	private R() {
	}

	public static final class string {

		private string() {
		}

		/* 弹窗取消 */
		public static final int download_featureFramework_cancel = 2131820839;

		/* 弹窗安装 */
		public static final int download_featureFramework_install = 2131820840;

		/* 弹窗更新 */
		public static final int download_featureFramework_update = 2131820841;

		/* 安装弹窗提示文案 */
		public static final int install_featureFramework_message = 2131821046;

		/* 更新弹窗提示文案 */
		public static final int update_featureFramework_message = 2131821734;
	}
}
