/*
 * sample - a small KF32 demo program for the debugger.
 * counter, buf and total change on every pass of the main loop.
 */

unsigned int counter;
int buf[8];
int total;

int add(int a, int b)
{
	int sum;
	sum = a + b;
	return sum;
}

void delay(int n)
{
	while (n > 0) {
		n--;
	}
}

int main(void)
{
	int i = 0;
	int x = 1;
	while (1) {
		counter++;
		x = x + 2;
		buf[i] = x;
		i = (i + 1) % 8;
		total = add(total, x);
		delay(3);
	}
}
