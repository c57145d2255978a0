/*
 * Drives a USB serial adapter through the FTDI D2xx library. The constructor feeds each entry of a
 * settings map through setParameter, insists on a port and a baud rate, and obtains the
 * D2xxManager. iniciar must run before reading or writing: it opens the device by index and
 * applies the stored settings. escreverDados sends a string as ISO-8859-1 bytes, lerDados polls
 * until a carriage return and copies the line into the caller's char array, and fechar closes the
 * device. The device handle stays non-null after closing, so isConnected is what tells the other
 * methods whether the device is open.
 */
package br.com.tellevia.framework.mobile.comunicacao.impl;

import android.content.Context;

import br.com.tellevia.framework.mobile.comunicacao.AComunicacao;
import br.com.tellevia.framework.mobile.exception.TelleviaComunicacaoException;

import com.ftdi.j2xx.D2xxManager;
import com.ftdi.j2xx.FT_Device;

import java.util.Map;

public class SerialTellevia extends AComunicacao
{
	private static final long	serialVersionUID	= -91621607801385675L;
	private D2xxManager ftdiMan;
	private FT_Device ftdiDev;
	private int devCount;
	private int porta;
	private int baud;
	private int timeout;
	private short flowControl;
	private byte dataBit;
	private byte stopBit;
	private byte parity;
	private byte bufferRead[];
	private Context context;

	public SerialTellevia(Context pContext, Map<String, String> pInfoMap) throws TelleviaComunicacaoException
	{
		// The -1 sentinels mark port and baud as unset, so the checks after the settings loop
		// reject a map lacking PORTA or VELOCIDADE; timeout defaults to 6000 ms and stopBit 0
		// stands for one stop bit.
		porta = -1;
		baud = -1;
		timeout = 6000;
		flowControl = 0;
		dataBit = 8;
		stopBit = 0;
		parity = 0;
		bufferRead = new byte[2048];
		try
		{
			// originLog is inherited from AComunicacao; a name such as "##COM1" becomes
			// "SERIAL_COM1".
			originLog = pInfoMap.get("NOME");
			if(originLog != null && originLog.startsWith("##"))
				originLog = "SERIAL_" + originLog.substring(2);
			log(1, "Entrada de criação.");
			if(pContext == null)
				throw new TelleviaComunicacaoException("Impossível de criar a Comunicação SERIAL. Parâmetro Context NULO!");
			// Any key other than NOME, TIPO or a recognised setting makes setParameter throw,
			// which aborts construction.
			for(String chave : pInfoMap.keySet())
			{
				if(!chave.equals("NOME") && !chave.equals("TIPO"))
					setParameter(chave, pInfoMap.get(chave));
			}

			if(porta < 0)
				throw new TelleviaComunicacaoException("Parâmetro Obrigatório PORT não encontrado ou está mal formatado!");
			if(baud <= 0)
				throw new TelleviaComunicacaoException("Parâmetro Obrigatório PORT não encontrado ou está mal formatado!");
			if(timeout <= 0)
				throw new TelleviaComunicacaoException("Parametro TIMEOUT está mal formatado!");
			setContext(pContext);
			// The manager is obtained only here, and iniciar depends on it.
			ftdiMan = D2xxManager.getInstance(pContext);
			devCount = ftdiMan.createDeviceInfoList(pContext);
			log(16, "Saída de criação.");
		}
		catch(TelleviaComunicacaoException e)
		{
			log(65536, "Criação não pode ser realizada [Causa: " + e.getMessage() + "]");
			throw e;
		}
		catch(Exception exception)
		{
			log(65536, "Erro nos parametros de inicializacao! [Causa: " + exception.getMessage() + "]");
			throw new TelleviaComunicacaoException("Erro nos parametros de inicializacao! [Causa: " + exception.getMessage() + "]");
		}
	}

	public void iniciar() throws TelleviaComunicacaoException
	{
		try
		{
			// Closing first means a repeated iniciar reopens and reconfigures rather than leaving
			// an old handle open.
			if(isConnected())
				fechar();
			// The device list is rebuilt on every start, so the count reflects what is attached
			// now rather than at construction.
			devCount = ftdiMan.createDeviceInfoList(context);
			if(devCount <= 0)
				throw new TelleviaComunicacaoException("Erro ao tentar iniciar a comunicação! Não foi encontrado um canal USB valido!");
			// porta is used as an index into that list; a null or unopened result is caught by the
			// isConnected check that follows, since isConnected returns false for a null handle.
			ftdiDev = ftdiMan.openByIndex(context, porta);
			if(!isConnected())
				throw new TelleviaComunicacaoException("Erro ao tentar iniciar a comunicação! Dispositivo Usb inválido, ou não conectado corretamente!");
			configuraParametros();
		}
		catch(TelleviaComunicacaoException e)
		{
			// Every failure closes the device so that no half-configured handle stays open.
			fechar();
			log(65536, e.getMessage());
			throw e;
		}
		catch(Exception exception)
		{
			fechar();
			log(65536, "O Stream não pode ser aberto corretamente! [Causa: " + exception.getMessage() + " - " + exception.getLocalizedMessage() + "]");
			throw new TelleviaComunicacaoException("O Stream não pode ser aberto corretamente! [Causa: " + exception.getMessage() + " - " + exception.getLocalizedMessage() + "]");
		}
	}

	public void fechar() throws TelleviaComunicacaoException
	{
		// The handle is not cleared after closing; isConnected relies on isOpen to report the
		// closed state.
		if(ftdiDev != null)
			synchronized(ftdiDev)
			{
				if(ftdiDev.isOpen())
					ftdiDev.close();
			}
	}

	public boolean escreverDados(String pData) throws TelleviaComunicacaoException
	{
		try
		{
			int dadosEscritos = 0;
			if(!isConnected())
				throw new TelleviaComunicacaoException("O dispositivo esta inválido ou desconectado!");
			ftdiDev.setLatencyTimer((byte)16);
			byte b[] = pData.getBytes("ISO8859-1");
			// ISO-8859-1 encodes each char as exactly one byte, with unmappable chars becoming
			// '?', so the string length equals the byte count.
			dadosEscritos = ftdiDev.write(b, pData.length());
			if(dadosEscritos <= 0)
				throw new TelleviaComunicacaoException("Não foi possível escrever os dado no Stream! Favor rever sua conexão! (Dados Escritos = " + dadosEscritos + ")");
			// The result is true or an exception; false is never returned.
			return true;
		}
		catch(TelleviaComunicacaoException e)
		{
			log(65536, e.getMessage());
			throw e;
		}
		catch(Exception exception)
		{
			log(65536, "Não foi possível escrever os dados no Stream! [Causa: " + exception.getMessage() + "]");
			throw new TelleviaComunicacaoException("Não foi possível escrever os dados no Stream! [Causa: " + exception.getMessage() + "]");
		}
	}

	public boolean lerDados(char retorno[]) throws TelleviaComunicacaoException
	{
		String retornoSerial = "";
		try
		{
			if(!isConnected())
				throw new TelleviaComunicacaoException("O dispositivo esta inválido ou desconectado!");
			boolean flagStop = true;
			retornoSerial = "";
			// Polls every 100 ms until a '\r' arrives or the timeout is reached
			for(int vezesTimeout = 0; flagStop; vezesTimeout++)
			{
				// The limit is counted in 100 ms polls with integer division: a timeout of 6000
				// gives 60 polls, 1500 gives 10, and anything below 1000 gives 0, so the read
				// fails after a single poll.
				if(vezesTimeout > timeout / 1000 * 10)
					throw new TelleviaComunicacaoException("Tempo de resposta excedido!");
				try
				{
					Thread.sleep(100L);
				}
				catch(InterruptedException interruptedexception)
				{
					// The interrupt is kept for the caller and ends the read.
					Thread.currentThread().interrupt();
					throw new TelleviaComunicacaoException("Leitura interrompida!");
				}
				// At most one buffer is taken per poll; the rest stays queued for the next one.
				int q = Math.min(ftdiDev.getQueueStatus(), bufferRead.length);
				if(q > 0)
				{
					ftdiDev.read(bufferRead, q);
					for(int i = 0; i < q; i++)
					{
						// The carriage return itself is not kept, and bytes after it in the same
						// chunk are dropped because they were already taken from the device.
						if((char)bufferRead[i] == '\r')
						{
							flagStop = false;
							break;
						}
						// Masking with 255 maps each byte to 0–255, matching the ISO-8859-1
						// encoding used for writing.
						retornoSerial += (char)(bufferRead[i] & 255);
					}

				}
			}

			// If this copy throws because the line is too long, the catch below swallows it since
			// text exists, and the call after the catch throws the same error with the device left
			// open.
			return tranfereRetornoLeitura(retornoSerial, retorno);
		}
		catch(TelleviaComunicacaoException e)
		{
			// If some text has already arrived, the timeout or interrupt is swallowed, the device
			// stays open and the partial line is returned. Only an empty result closes the device
			// and rethrows.
			if(retornoSerial.trim().equals(""))
			{
				log(256, "... Exceção de comunicação!! CAUSE : " + e.getCause());
				fechar();
				throw e;
			}
		}
		catch(Exception exception)
		{
			// Unexpected errors, such as a null result array, close the device whether or not text
			// had arrived.
			fechar();
			throw new TelleviaComunicacaoException("Erro de conexão! [Causa: " + exception.getMessage() + "]");
		}
		return tranfereRetornoLeitura(retornoSerial, retorno);
	}

	/**
	 * Settings are applied to hardware only in configuraParametros during iniciar, so changes made
	 * while open take effect on the next start.
	 */
	public void setParameter(String pKey, String pValue) throws TelleviaComunicacaoException
	{
		try
		{
			log(257, "Definindo um parametro [" + pValue + "]");
			// Numeric values go through parseInt; a null or non-numeric value raises an exception
			// that the generic catch wraps.
			if(pKey.equals("PORTA"))
			{
				porta = Integer.parseInt(pValue);
				if(porta < 0)
					throw new TelleviaComunicacaoException("[SERIAL] Parametro PORT[" + porta + "] está mal formatado!");
			}
			else
			if(pKey.equals("VELOCIDADE"))
			{
				baud = Integer.parseInt(pValue);
				if(baud <= 0)
					throw new TelleviaComunicacaoException("[SERIAL] Parametro VELOCIDADE[" + baud + "] está mal formatado!");
				// Only 9600 and 115200 baud are accepted.
				if(baud != 9600 && baud != 115200)
					throw new TelleviaComunicacaoException("[SERIAL] O Valor do parametro VELOCIDADE nao existe![" + baud + "]");
			}
			else
			if(pKey.equals("TIMEOUT"))
			{
				timeout = Integer.parseInt(pValue);
				if(timeout <= 0)
					throw new TelleviaComunicacaoException("[SERIAL] Parametro TIMEOUT[" + timeout + "] está mal formatado!");
			}
			else
			if(pKey.equals("CONTROLEFLUXO"))
			{
				if(pValue == null)
					throw new TelleviaComunicacaoException("[SERIAL] Parametro CONTROLEFLUXO nulo!");
				// The codes 0, 1024 and 256 are passed unchanged to setFlowControl, and
				// getParameter maps them back to these names.
				if(pValue.equals("NENHUM"))
					flowControl = 0;
				else
				if(pValue.equals("XONXOFF"))
					flowControl = 1024;
				else
				if(pValue.equals("RTSCTS"))
					flowControl = 256;
				else
					throw new TelleviaComunicacaoException("[SERIAL] Parametro CONTROLEFLUXO[" + pValue + "] está mal formatado!");
			}
			else
			if(pKey.equals("DATABIT"))
			{
				if(pValue == null)
					throw new TelleviaComunicacaoException("[SERIAL] Parametro DATABIT nulo!");
				if(pValue.equals("8"))
					dataBit = 8;
				else
				if(pValue.equals("7"))
					dataBit = 7;
				else
					throw new TelleviaComunicacaoException("[SERIAL] Parametro DATABIT[" + pValue + "] está mal formatado!");
			}
			else
			if(pKey.equals("STOPBIT"))
			{
				if(pValue == null)
					throw new TelleviaComunicacaoException("[SERIAL] Parametro STOPBIT nulo!");
				// One stop bit is stored as 0 and two as 2; these codes go straight to
				// setDataCharacteristics, and getParameter reverses the mapping.
				if(pValue.equals("1"))
					stopBit = 0;
				else
				if(pValue.equals("2"))
					stopBit = 2;
				else
					throw new TelleviaComunicacaoException("[SERIAL] Parametro STOPBIT[" + pValue + "] está mal formatado!");
			}
			else
			if(pKey.equals("PARIDADE"))
			{
				if(pValue == null)
					throw new TelleviaComunicacaoException("[SERIAL] Parametro PARIDADE nulo!");
				// The parity codes 0 to 4 are passed to setDataCharacteristics; getParameter keeps
				// the same table in reverse.
				if(pValue.equals("NONE"))
					parity = 0;
				else
				if(pValue.equals("EVEN"))
					parity = 2;
				else
				if(pValue.equals("MARK"))
					parity = 3;
				else
				if(pValue.equals("ODD"))
					parity = 1;
				else
				if(pValue.equals("SPACE"))
					parity = 4;
				else
					throw new TelleviaComunicacaoException("[SERIAL] Parametro PARIDADE[" + pValue + "] está mal formatado!");
			}
			else
			if(pKey.equals("NOME"))
			{
				originLog = pValue;
				if(originLog == null)
					throw new TelleviaComunicacaoException("[SERIAL] Parametro NOME nulo!");
			}
			else
			if(!pKey.equals("TIPO"))
				throw new TelleviaComunicacaoException("[SERIAL] Parâmetro '" + pKey + "' não reconhecido.");
			log(272, "Novo parametro definido!");
		}
		catch(TelleviaComunicacaoException e)
		{
			log(65536, "Novo parametro não pode ser definido! [Causa: " + e.getMessage() + "]");
			throw e;
		}
		catch(Exception exception)
		{
			log(65536, "Erro nos parametros de configuração! [Causa: " + exception.getMessage() + "]");
			throw new TelleviaComunicacaoException("Erro nos parametros de configuração! [Causa: " + exception.getMessage() + "]");
		}
	}

	public String getParameter(String pKey) throws TelleviaComunicacaoException
	{
		String valor;
		try
		{
			// Stays null for a stored code missing from the reverse tables below; setParameter
			// only stores listed codes, so this can only happen if a field is changed another way.
			valor = null;
			log(257, "Retornando o valor da chave [" + pKey + "]");
			if(pKey.equals("PORTA"))
				valor = String.valueOf(porta);
			else
			if(pKey.equals("VELOCIDADE"))
				valor = String.valueOf(baud);
			else
			if(pKey.equals("TIMEOUT"))
				valor = String.valueOf(timeout);
			else
			if(pKey.equals("CONTROLEFLUXO"))
			{
				if(flowControl == 0)
					valor = "NENHUM";
				else
				if(flowControl == 256)
					valor = "RTSCTS";
				else
				if(flowControl == 1024)
					valor = "XONXOFF";
			}
			else
			if(pKey.equals("DATABIT"))
			{
				if(dataBit == 7)
					valor = "7";
				else
				if(dataBit == 8)
					valor = "8";
			}
			else
			if(pKey.equals("STOPBIT"))
			{
				if(stopBit == 0)
					valor = "1";
				else
				if(stopBit == 2)
					valor = "2";
			}
			else
			if(pKey.equals("PARIDADE"))
			{
				if(parity == 0)
					valor = "NONE";
				else
				if(parity == 1)
					valor = "ODD";
				else
				if(parity == 2)
					valor = "EVEN";
				else
				if(parity == 3)
					valor = "MARK";
				else
				if(parity == 4)
					valor = "SPACE";
			}
			else
			if(pKey.equals("NOME"))
				valor = originLog;
			else
				throw new TelleviaComunicacaoException("[SERIAL] Chave '" + pKey + "' não reconhecida.");
			log(272, "Retornando o Valor " + valor);
		}
		catch(TelleviaComunicacaoException e)
		{
			log(65536, "Erro ao retornar o valor da chave '" + pKey + "'! [Causa: " + e.getMessage() + "]");
			throw e;
		}
		catch(Exception exception)
		{
			log(65536, "Erro nos parametros de configuração! [Causa: " + exception.getMessage() + "]");
			throw new TelleviaComunicacaoException("Erro nos parametros de configuração! [Causa: " + exception.getMessage() + "]");
		}
		return valor;
	}

	/**
	 * Returns false before the first successful iniciar and after fechar.
	 */
	public boolean isConnected() throws TelleviaComunicacaoException
	{
		if(ftdiDev != null)
			return ftdiDev.isOpen();
		else
			return false;
	}

	public void setContext(Context pContext) throws TelleviaComunicacaoException
	{
		context = pContext;
	}

	/**
	 * Called only from iniciar, after the device has been opened.
	 */
	private void configuraParametros()
	{
		ftdiDev.setBitMode((byte)0, (byte)0);
		ftdiDev.setBaudRate(baud);
		ftdiDev.setDataCharacteristics(dataBit, stopBit, parity);
		// XON is DC1 (0x11) and XOFF is DC3 (0x13).
		ftdiDev.setFlowControl(flowControl, (byte)0x11, (byte)0x13);
	}

	private boolean tranfereRetornoLeitura(String pMessage, char pRetorno[]) throws TelleviaComunicacaoException
	{
		// The whole array is blank-filled first, so no text from an earlier read survives; for a
		// 10-char array and "OK" the result is "OK" followed by 8 spaces.
		for(int i = 0; i < pRetorno.length; i++)
			pRetorno[i] = ' ';

		char resposta[] = pMessage.toCharArray();
		// By this point the array has already been blanked, so an oversize line leaves the caller
		// with spaces only.
		if(resposta.length > pRetorno.length)
			throw new TelleviaComunicacaoException("Tamanho de Retorno de Dados [" + resposta.length + "] é maior que o Buffer de Leitura[" + pRetorno.length + "].");
		for(int i = 0; i < resposta.length; i++)
			pRetorno[i] = resposta[i];

		return true;
	}
}
