package sio29.upaint;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

/** A fresh program for each test, closed after it. */
abstract class UpaintTestBase {
	UpaintFixture t;
	@BeforeEach
	void Start() throws Exception {
		t = UpaintFixture.Start();
	}
	@AfterEach
	void Close() throws Exception {
		t.Close();
	}
}
