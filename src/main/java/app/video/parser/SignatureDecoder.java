package app.video.parser;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SignatureDecoder {
	static String playerScript = "";
	static String playerVersion = "";

	private static String swapChars(String s, int position) {
		char[] charArray = s.toCharArray();
		charArray[0] = s.charAt(position);
		charArray[position] = s.charAt(0);
		return new String(charArray);
	}
	
	
	// the number after the operation's letter, as in "w3"
	private static int opIndex(String arg) {
		return Integer.parseInt(arg.substring(1));
	}

	// 'w' swaps, 'r' reverses, 's' cuts off the head; any other operation leaves the signature as is
	private static String applyOperation(String s, String operation) {
		switch(operation.charAt(0)){
		case 'w':
			return swapChars(s, opIndex(operation));
		case 'r':
			return reverse(s);
		case 's':
			return s.substring(opIndex(operation));
		default:
			return s;
		}
	}


	private static String applyOperations(String s, String operations) {
		String[] opSplit = operations.split(" ");
		for(int i = 0; i < opSplit.length; i++) {
			s = applyOperation(s, opSplit[i]);
		}
		return s;
	}
	
	
	public static String decodeSignature(String s, String version) {
		String url = String.format("http://s.ytimg.com/yts/jsbin/player-%s.js", version);
		String script;
		// the player script of the last version asked for is cached
		if(playerScript.equals("") || !version.equals(playerVersion)) {
			script = VideoInfoParser.downloadPage(url);
			playerScript = script;
			playerVersion = version;
		} else {
			script = playerScript;
		}
		String sigFuncRegex = "\\\"signature\"\\,\\s?([a-zA-Z0-9\\$]+)\\(";
		String sigFuncName = "";
		Pattern pattern = Pattern.compile(sigFuncRegex);
        try {
        	Matcher matcher = pattern.matcher(script);
			matcher.find();
			sigFuncName = matcher.group(1).toString();
        } catch (Exception e) {}
        if(sigFuncName.contains("$")) {
			sigFuncName = sigFuncName.replace("$", "\\$");
		}
		String pattern1 = String.format("%s\\(\\w+\\)%s", sigFuncName, "(?!h\\.)");
		String pattern2 = String.format("var %s=function\\(\\w+\\)%s", sigFuncName, "(?!h\\.)");
		String pattern3 = String.format("%s=function\\(\\w+\\)\\{.*?\\},", sigFuncName, "(?!h\\.)");
		String pattern4 = String.format("(?!h\\.)" + "%s=function\\(\\w+\\)\\{.*?\\},", sigFuncName, "(?!h\\.)");
		// body of the signature function
		String pattern5 = "(?!h\\.)" + sigFuncName + "=function\\(\\w+\\)\\{.*?\\}";
        String code;
		try {
			Pattern functionPattern = Pattern.compile(pattern5);
	        Matcher matcher = functionPattern.matcher(script);
			matcher.find();
			code = matcher.group(0);
        } catch (Exception e) {
			e.printStackTrace();
			code = "";
		}
		String[] statements = code.split(";");

        // statements between the first and the last one
        ArrayList<String> calls = new ArrayList<>();
        for(int i = 1; i < statements.length - 1; i++) {
        	calls.add(statements[i]);
        }
        // each statement calls a helper whose definition tells the operation: reverse, slice or swap
        String operations = "";
        for(int i = 0; i < calls.size(); i++) {
        	String element = calls.get(i);
        	String action = actionName(element);
        	pattern1 = String.format("%s:\\bfunction\\b\\(\\w+\\)", action);
            pattern2 = String.format("%s:\\bfunction\\b\\([a],b\\).(\\breturn\\b)?.?\\w+\\.", action);
            pattern3 = String.format("%s:\\bfunction\\b\\(\\w+\\,\\w\\).\\bvar\\b.\\bc=a\\b", action);
            String index = element.replaceAll(".*\\(\\w+,(\\d+)\\).*", "$1");
            if(Pattern.compile(pattern1).matcher(script).find()) {
            	operations += "r ";
            } else if(Pattern.compile(pattern2).matcher(script).find()) {
            	operations += "s" + index + " ";
            } else if(Pattern.compile(pattern3).matcher(script).find()) {
            	operations += "w" + index + " ";
            }
        }
		return applyOperations(s, operations.trim());
	}


	// the helper a statement calls, "cd" in "ab.cd(a,3)"
	private static String actionName(String element) {
		Matcher matcher = Pattern.compile("\\w+\\.(\\w+)\\(").matcher(element);
		return matcher.find() ? matcher.group(1) : "";
	}

	
	public static String reverse(String s) {
		return new StringBuilder(s).reverse().toString();
	}
}
