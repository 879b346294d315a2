import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Scanner;

public class Assimulator {
	/**
	 * Maps each mnemonic to its 5-bit major opcode; every R-type shares 00000 and is told apart by
	 * the function code in aluopcodeMap.
	 */
	HashMap<String, String> opcodeMap;
	HashMap<String, String> aluopcodeMap;
	/**
	 * Gives each mnemonic's layout letter ("R", "I" or "J"), which selects the branch in
	 * getBinaryInstr.
	 */
	HashMap<String, String> typeMap;

	public static void main(String[] args) {
		Assimulator m = new Assimulator();
		m.initAluopcodeMap();
		m.initOpcodeMap();
		m.initTypeMap();
		File file = new File("instructions.txt");
		FileWriter output = null;
		try {
			output = new FileWriter("output.txt", false);
		} catch (IOException e1) {
			e1.printStackTrace();
			System.exit(1);
		}
		Scanner s = null;
		try {
			s = new Scanner(file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			System.exit(1);
		}
		// Address of the next written word; it only advances when a line is actually encoded.
		int i = 0;
		// The writer is closed even when a line fails, so the lines before it are kept.
		try {
			while (s.hasNext()) {
				String line = s.nextLine();
				// Blank lines are skipped and take no address.
				if (line.isBlank())
					continue;
				try {
					output.write(m.getIndexString(i++) + "   :   " + m.getHexInstrFromText(line) + ";\n");
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} finally {
			try {
				output.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Left-pads the hex index to four digits, e.g. 26 becomes "1a" and then "001a".
	 */
	private String getIndexString(int index) {
		String str = Integer.toHexString(index);
		int length = str.length();
		for (int i = 0; i < 4 - length; i++) {
			str = "0" + str;
		}
		return str;
	}

	/**
	 * Integer.toHexString drops leading zeros, so nop's all-zero word prints as "0" rather than
	 * eight digits.
	 */
	public String getHexInstrFromBin(String binInstr) {
		int i = Integer.parseInt(binInstr, 2);
		return Integer.toHexString(i);
	}

	public String getHexInstrFromText(String instr) {
		return getHexInstrFromBin(getBinaryInstr(instr));
	}

	public String getBinaryInstr(String instr) {
		// Operands are separated by single spaces, and registers are written as plain numbers.
		String[] split = instr.split(" ");
		String result = getOpcode(split[0]);
		// nop has no opcode entry; it returns the all-zero word before any looked-up value is
		// used.
		if (split[0].equals("nop"))
			return "00000000000000000000000000000000";
		if (getType(split[0]).equals("R")) {
			result += getRegAdd(Integer.parseInt(split[1]));
			result += getRegAdd(Integer.parseInt(split[2]));
			// R-type words are opcode, two registers, a third register or zeros, shamt or zeros, a
			// 5-bit ALU code and "00", totalling 32 bits.
			if (!split[0].equals("sll") && !split[0].equals("sra")) {
				result += getRegAdd(Integer.parseInt(split[3]));
				result += "00000";
			} else {
				// Shifts put zeros in the third register slot and the shift amount in the shamt
				// slot, e.g. "sll 1 2 3" gives shamt 00011.
				result += "00000";
				result += getShamt(Integer.parseInt(split[3]));
			}
			result += getALUopcode(split[0]);
			result += "00";
		} else if (getType(split[0]).equals("I")) {
			if (split[0].equals("lw") || split[0].equals("sw")) {
				result += getRegAdd(Integer.parseInt(split[1]));
				// The second operand has the form offset(base), e.g. "8(2)" splits into "8" and
				// "2)", then the base "2".
				String[] split2 = split[2].split("\\(");
				String[] split3 = split2[1].split("\\)");
				result += getRegAdd(Integer.parseInt(split3[0]));
				result += getImmediate(Integer.parseInt(split2[0]));
			} else if (split[0].equals("jr")) {
				// jr is only the opcode followed by 27 zeros.
				result += "000000000000000000000000000";
			} else if (split[0].equals("out")) {
				result += "00000"; //unused
				result += getRegAdd(Integer.parseInt(split[1])); //Rm
				result += "0000000000000000"; //unused 
				// The last bit is 1 only for exactly "on"; any other word gives 0.
				if(split[2].equals("on"))
					result += "1";
				else
					result += "0";
			} else {
				result += getRegAdd(Integer.parseInt(split[1]));
				result += getRegAdd(Integer.parseInt(split[2]));
				result += getImmediate(Integer.parseInt(split[3]));
			}
		} else {
			// J-type mnemonics take one operand, encoded as a 27-bit target after the opcode.
			result += getTarget(Integer.parseInt(split[1]));
		}
		return result;
	}

	public void initTypeMap() {
		typeMap = new HashMap<String, String>();
		typeMap.put("add", "R");
		typeMap.put("sub", "R");
		typeMap.put("and", "R");
		typeMap.put("or", "R");
		typeMap.put("sll", "R");
		typeMap.put("sra", "R");
		typeMap.put("mul", "R");
		typeMap.put("div", "R");
		typeMap.put("addi", "I");
		typeMap.put("lw", "I");
		typeMap.put("sw", "I");
		typeMap.put("bne", "I");
		typeMap.put("blt", "I");
		typeMap.put("jr", "I");
		typeMap.put("jal", "J");
		typeMap.put("j", "J");
		typeMap.put("iu", "J");
		typeMap.put("id", "J");
		typeMap.put("il", "J");
		typeMap.put("ir", "J");
		typeMap.put("out", "I");
	}

	public String getType(String instr) {
		return typeMap.get(instr);
	}

	public void initAluopcodeMap() {
		aluopcodeMap = new HashMap<String, String>();
		aluopcodeMap.put("add", "00000");
		aluopcodeMap.put("sub", "00001");
		aluopcodeMap.put("and", "00010");
		aluopcodeMap.put("or", "00011");
		aluopcodeMap.put("sll", "00100");
		aluopcodeMap.put("sra", "00101");
		aluopcodeMap.put("mul", "00110");
		aluopcodeMap.put("div", "00111");
	}

	public String getALUopcode(String instr) {
		return aluopcodeMap.get(instr);
	}

	public void initOpcodeMap() {
		opcodeMap = new HashMap<String, String>();
		opcodeMap.put("add", "00000");
		opcodeMap.put("sub", "00000");
		opcodeMap.put("and", "00000");
		opcodeMap.put("or", "00000");
		opcodeMap.put("sll", "00000");
		opcodeMap.put("sra", "00000");
		opcodeMap.put("mul", "00000");
		opcodeMap.put("div", "00000");
		opcodeMap.put("addi", "00001");
		opcodeMap.put("lw", "00010");
		opcodeMap.put("sw", "00011");
		opcodeMap.put("bne", "00100");
		opcodeMap.put("blt", "00101");
		opcodeMap.put("j", "00110");
		opcodeMap.put("jal", "00111");
		opcodeMap.put("jr", "01000");
		opcodeMap.put("iu", "01001");
		opcodeMap.put("id", "01010");
		opcodeMap.put("il", "01011");
		opcodeMap.put("ir", "01100");
		opcodeMap.put("out", "01101");
	}

	public String getOpcode(String instr) {
		return opcodeMap.get(instr);
	}

	/**
	 * Produces a 17-bit two's-complement field; for negatives the 32-character string from
	 * toBinaryString keeps its low 17 bits, so -1 becomes seventeen ones.
	 */
	public String getImmediate(int n) {
		if (n >= 0) {
			return convertIntToBinary(n, 17);
		} else {
			return Integer.toBinaryString(n).substring(15, 32);
		}
	}

	public String getRegAdd(int reg) {
		return convertIntToBinary(reg, 5);
	}

	public String getShamt(int n) {
		return convertIntToBinary(n, 5);
	}

	public String getTarget(int n) {
		return convertIntToBinary(n, 27);
	}

	/**
	 * Prepends zeros until the string is bits long, e.g. 5 with bits 5 gives "00101"; values wider
	 * than bits are returned unchanged.
	 */
	public String convertIntToBinary(int num, int bits) {
		String bin = Integer.toBinaryString(num);
		int length = bin.length();
		for (int i = 0; i < bits - length; i++) {
			bin = "0" + bin;
		}
		return bin;
	}
}
