/*
 * Tests the Assimulator encoder: a fresh instance builds its ALU-code, opcode and type tables
 * before each test. Unit tests compare the 32-bit binary string for one instruction against its
 * fields. One test runs the class's main in a child JVM inside a temporary folder and compares the
 * file it writes. The expected values show a 5-bit opcode first, 5-bit register fields, and hex
 * printed without leading zeros.
 */
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class AssimulatorTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private Assimulator m;

	@Before
	public void init() {
		// All three tables are built on a new instance each time, so no state carries between
		// tests.
		m = new Assimulator();
		m.initAluopcodeMap();
		m.initOpcodeMap();
		m.initTypeMap();
	}

	/** Checks the encoding field by field, most significant first. */
	private void assertFields(String instr, String... fields) {
		// Joining the fields lets each test list them at their bit widths, and the failure message
		// names the instruction.
		assertEquals(instr, String.join("", fields), m.getBinaryInstr(instr));
	}

	@Test
	public void mainAssemblesInstructionsFileInWorkingFolder() throws Exception {
		File dir = folder.getRoot();
		Files.write(dir.toPath().resolve("instructions.txt"), List.of("add 1 2 3", "sll 1 2 3",
				"addi 1 2 -1", "lw 1 4(2)", "jr", "out 5 on", "j 10", "nop", "sw 3 8(4)", "sub 4 5 6",
				"bne 1 2 7"));
		// Locates where Assimulator was loaded from so the child JVM uses the same compiled
		// classes.
		String classes = new File(Assimulator.class.getProtectionDomain().getCodeSource().getLocation().toURI())
				.getPath();
		// The working directory is the temp folder because main reads instructions.txt and writes
		// output.txt there; inheritIO shows the child's output in the test log.
		Process p = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(), "-cp",
				classes, "Assimulator").directory(dir).inheritIO().start();
		assertEquals(0, p.waitFor());
		// Each line is a four-digit hex address, then the encoded instruction; for example, 0002
		// holds addi 1 2 -1 as 845ffff.
		assertEquals(List.of("0000   :   443000;", "0001   :   440190;", "0002   :   845ffff;",
				"0003   :   10440004;", "0004   :   40000000;", "0005   :   680a0001;", "0006   :   3000000a;",
				"0007   :   0;", "0008   :   18c80008;", "0009   :   10a6004;", "000a   :   20440007;"),
				Files.readAllLines(dir.toPath().resolve("output.txt")));
	}

	@Test
	public void publicCallsEncodeOneInstruction() {
		assertEquals("00001000010001000000000000000101", m.getBinaryInstr("addi 1 2 5"));
		// The fields 00001 00001 00010 and 5 in 17 bits give 0x08440005, printed as 8440005.
		assertEquals("8440005", m.getHexInstrFromText("addi 1 2 5"));
	}

	@Test
	public void rTypeHoldsThreeRegistersAndAluCode() {
		assertFields("mul 31 30 29", "00000", "11111", "11110", "11101", "00000", "00110", "00");
	}

	@Test
	public void shiftsPutAmountInLowFieldAndZeroThirdRegister() {
		assertFields("sll 1 2 3", "00000", "00001", "00010", "00000", "00011", "00100", "00");
		assertFields("sra 7 8 31", "00000", "00111", "01000", "00000", "11111", "00101", "00");
	}

	@Test
	public void loadAndStoreParseOffsetAndBaseRegister() {
		assertFields("lw 1 4(2)", "00010", "00001", "00010", "00000000000000100");
	}

	@Test
	public void negativeImmediateIsSeventeenBitTwosComplement() {
		// -1 sets all 17 immediate bits.
		assertFields("addi 1 2 -1", "00001", "00001", "00010", "11111111111111111");
	}

	@Test
	public void outSetsRegisterAndOnOffBit() {
		assertFields("out 5 on", "01101", "00000", "00101", "0000000000000000", "1");
		assertFields("out 5 off", "01101", "00000", "00101", "0000000000000000", "0");
	}

	@Test
	public void jrIsOpcodeOnly() {
		assertFields("jr", "01000", "000000000000000000000000000");
	}

	@Test
	public void jTypeHoldsTwentySevenBitTarget() {
		assertFields("jal 10", "00111", "000000000000000000000001010");
	}

	@Test
	public void nopIsAllZeros() {
		assertEquals("00000000000000000000000000000000", m.getBinaryInstr("nop"));
		// nop encodes as zero, so its hex form is a single digit.
		assertEquals("0", m.getHexInstrFromText("nop"));
	}
}
