// The page's handles on the bridges that AcaEngine adds to the WebView.
var engine = android_engine;
var dataVault = android_dataVault;
